/*
 * Sticky event whose action StickyEventListener runs once shouldRun accepts id and timestamp.
 */
package events;

import androidx.annotation.Nullable;

@Deprecated
public class DelayedAction {

    public long timestamp;

    /** action id */
    public int id;

    /**
     * 执行内容
     */
    @Nullable
    public Runnable action;


}
