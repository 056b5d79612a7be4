/*
 * Declares an empty final class in the push package, with no members.
 */
package chat.meme.inke.push;

public final class PushConstants2 {
}
