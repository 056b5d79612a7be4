/*
 * Receives an integer task status; the task panel reports 1 when a task starts.
 */
package chat.meme.inke.operate_activity.caster_task;

public interface OnTaskStatusChangeListener {
    void onTaskStatusChanged(int status);
}
