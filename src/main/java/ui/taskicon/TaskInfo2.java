/*
 * Immutable value holding a level, a duration and a claimable flag, with no behaviour of its own.
 */
package ui.taskicon;

public class TaskInfo2 {
    public final int level;
    public final long duration;
    public final boolean claimable;

    public TaskInfo2(int level, long duration, boolean claimable) {
        this.level = level;
        this.duration = duration;
        this.claimable = claimable;
    }
}
