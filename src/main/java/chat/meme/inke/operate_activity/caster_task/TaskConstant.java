/*
 * Declares an empty interface with no constants or methods.
 */
package chat.meme.inke.operate_activity.caster_task;

public interface TaskConstant {
}
