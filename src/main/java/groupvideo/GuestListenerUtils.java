/*
 * Static helpers that take a guest listener, one also taking a uid; both bodies are empty, so
 * calls have no effect.
 */
package groupvideo;

import chat.meme.inke.groupchat.guest.OnGuestListener;

public final class GuestListenerUtils {
    public static void attachGuestListener(OnGuestListener guestListener) {
    }

    public static void attachGuestListenerWithUid(OnGuestListener guestListener, long uid) {
    }
}
