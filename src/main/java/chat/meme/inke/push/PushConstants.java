/*
 * Final class that declares no members.
 */
package chat.meme.inke.push;

public final class PushConstants {
}
