/*
 * Declares an empty interface with no members.
 */
package chat.meme.inke.pk;

public interface PKConstants$PKActions {
}
