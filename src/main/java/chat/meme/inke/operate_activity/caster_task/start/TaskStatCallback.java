/*
 * Receives a caster task start result, either the task board or a failure code and message, and
 * supplies the lifecycle to bind to.
 */
package chat.meme.inke.operate_activity.caster_task.start;

import androidx.lifecycle.Lifecycle;

import chat.meme.inke.operate_activity.caster_task.model.TaskBoard;

public interface TaskStatCallback {

  void onStartSuccess(TaskBoard taskBoard);

  void onStartFailed(int code, String info);

  Lifecycle getLifecycle();
}
