/*
 * Body of the award request. It carries the gameId taken from the link data.
 */
package chat.meme.inke.operate_activity.recharge;

import androidx.annotation.Keep;

@Keep
public class GameLargeReq {

    public String gameId;


    public GameLargeReq(String gameId) {
        this.gameId = gameId;
    }

}
