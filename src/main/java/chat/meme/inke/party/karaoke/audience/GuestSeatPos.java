/*
 * Holds an int position, which stays -1 until setPos assigns one, and a video-connected flag, on a
 * BaseMessager subclass that the Keep annotation preserves.
 */
package chat.meme.inke.party.karaoke.audience;

import androidx.annotation.Keep;

import bizdata.BaseMessager;
@Keep
public final class GuestSeatPos extends BaseMessager {

    private int pos = -1;
    private boolean isVideoConnected;

    public int getPos() {
        return pos;
    }

    public boolean isVideoConnected() {
        return isVideoConnected;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public void setVideoConnected(boolean videoConnected) {
        isVideoConnected = videoConnected;
    }
}
