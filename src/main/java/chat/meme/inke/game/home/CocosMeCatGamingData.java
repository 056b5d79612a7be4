/*
 * Message object carrying one flag that tells whether a game is in progress.
 */
package chat.meme.inke.game.home;

import androidx.annotation.Keep;

import bizdata.BaseMessager;

@Keep
public class CocosMeCatGamingData extends BaseMessager {
    public boolean isGaming = false;
}
