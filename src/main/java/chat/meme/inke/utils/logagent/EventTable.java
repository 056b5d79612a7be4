/*
 * Declares an empty interface with no members.
 */
package chat.meme.inke.utils.logagent;

public interface EventTable {
}
