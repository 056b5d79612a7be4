/*
 * Declares an empty public interface with no members.
 */
package chat.meme.inke.community;

public interface CommunityType {
}
