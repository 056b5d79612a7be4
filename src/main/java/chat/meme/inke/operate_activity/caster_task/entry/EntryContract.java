/*
 * An empty interface with no members for implementers to provide.
 */
package chat.meme.inke.operate_activity.caster_task.entry;

public interface EntryContract {
}
