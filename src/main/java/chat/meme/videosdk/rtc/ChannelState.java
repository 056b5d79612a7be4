/*
 * Two package-visible flags, both false initially and cleared together by reset.
 */
package chat.meme.videosdk.rtc;

public class ChannelState {
    boolean connected = false;

    boolean ready = false;

    public void reset() {
        connected = false;
        ready = false;
    }
}
