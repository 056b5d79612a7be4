/*
 * Reports every message as not blocked, whatever listener or text is given.
 */
package message;

import chat.meme.inke.live.public_message.OnSentMessageListener;

public final class MessageBlocker {
    public static boolean isMessageBlocked(OnSentMessageListener listener, String message) {
        return false;
    }

}
