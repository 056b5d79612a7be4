/*
 * Response bean carrying the id of one randomly picked game.
 */
package chat.meme.inke.home.game.bean;

import androidx.annotation.Keep;

@Keep
public class RandomGameRsp {
    public String gameId;
}
