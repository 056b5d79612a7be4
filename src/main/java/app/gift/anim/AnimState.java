/*
 * Plain mutable animation state; reset clears the running and paused flags, the repeat count and
 * the tag, but keeps startTime.
 */
package app.gift.anim;

public class AnimState {
    public long startTime;
    public boolean running = false;
    public boolean paused = false;
    public int repeatCount = 0;
    public String tag;

    public void reset() {
        running = false;
        paused = false;
        repeatCount = 0;
        tag = null;
    }
}
