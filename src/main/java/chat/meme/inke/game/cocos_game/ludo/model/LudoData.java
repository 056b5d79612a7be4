/*
 * Game snapshot implementing LudoCreateInfo: play id, stream id, rank flag, type, entry coin, win
 * config and a map from string keys to LudoPlayerFull states. Only streamId has a setter.
 */
package chat.meme.inke.game.cocos_game.ludo.model;

import androidx.annotation.Keep;

import com.google.gson.internal.LinkedTreeMap;

@Keep
public class LudoData  implements LudoCreateInfo{

    private int ludoPlayId;
    private long streamId;
    private boolean rankOpen;
    private int gameType;
    private int intoCoin;
    /**
     * Starts at 0 when nothing assigns it, unlike LudoPlayer, whose winConfig starts at -1.
     */
    private int winConfig = 0;
    private LinkedTreeMap<String, LudoPlayerFull> ludo;

    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }

    public int getLudoPlayId() {
        return ludoPlayId;
    }

    public long getStreamId() {
        return streamId;
    }

    public boolean isRankOpen() {
        return rankOpen;
    }

    public int getGameType() {
        return gameType;
    }

    public int getIntoCoin() {
        return intoCoin;
    }

    /**
     * Exposes winConfig under the name getCoin.
     */
    public int getCoin() {
        return winConfig;
    }

    /**
     * Returns the map itself, so changes made through it change this object; null until assigned.
     */
    public LinkedTreeMap<String, LudoPlayerFull> getLudo() {
        return ludo;
    }
}
