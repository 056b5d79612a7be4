/*
 * Declares no members and is not referenced by the other files here.
 */
package chat.meme.inke.operate_activity.caster_task.choose;

public interface TaskChooseContract {
}
