/*
 * A LudoPlayer that also carries a LudoData, set and read through one pair of accessors.
 */
package chat.meme.inke.game.cocos_game.ludo.model;

import androidx.annotation.Keep;

@Keep
public class LudoHandOver extends LudoPlayer{
    private LudoData ludoData;

    public void setLudoData(LudoData ludoData) {
        this.ludoData = ludoData;
    }

    public LudoData getLudoData() {
        return ludoData;
    }
}
