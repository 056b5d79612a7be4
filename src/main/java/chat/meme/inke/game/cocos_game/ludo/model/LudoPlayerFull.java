/*
 * Extends LudoPlayer with a time value, a power flag, an online flag and an int array of
 * positions. Both flags are stored as ints and read as booleans that are true only when the value
 * is 1.
 */
package chat.meme.inke.game.cocos_game.ludo.model;

import androidx.annotation.Keep;

@Keep
public class LudoPlayerFull extends LudoPlayer {

    private int mtime;
    private int power;
    private int online;//是否在线
    private int[] pos;

    public int getMtime() {
        return mtime;
    }

    public boolean hasPower() {
        return power==1;
    }

    public int[] getPos() {
        // Returns the stored array itself, not a copy; null until setPos runs.
        return pos;
    }

    public boolean isOnline() {
        return online==1;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    public void setPos(int[] pos) {
        this.pos = pos;
    }

    public void setPower(int power) {
        this.power = power;
    }

    public void setMtime(int mtime) {
        this.mtime = mtime;
    }
}
