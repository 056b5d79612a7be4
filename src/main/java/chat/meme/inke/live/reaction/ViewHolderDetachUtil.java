/*
 * Static hooks for adding and removing a ViewHolderDetachListener; neither method stores or calls
 * it.
 */
package chat.meme.inke.live.reaction;

public final class ViewHolderDetachUtil {

	public static void addDetachListener(ViewHolderDetachListener listener) {
	}

	public static void removeDetachListener(ViewHolderDetachListener listener) {
	}
}
