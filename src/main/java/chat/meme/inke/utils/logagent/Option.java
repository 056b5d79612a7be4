/*
 * Holds one table's logging switch and its expiry time in epoch seconds, where 0 means it never
 * expires.
 */
package chat.meme.inke.utils.logagent;

import androidx.annotation.Keep;

@Keep
public class Option {
    boolean open;
    long endTime;

    @Override
    public String toString() {
        return "Option{" +
                "open=" + open +
                ", endTime=" + endTime +
                '}';
    }
}
