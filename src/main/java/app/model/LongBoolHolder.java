/*
 * Pairs a long time with a boolean flag, both public and reassignable.
 */
package app.model;

public class LongBoolHolder {
    public long time;
    public boolean flag;

    public LongBoolHolder(long time, boolean flag) {
        this.time = time;
        this.flag = flag;
    }
}
