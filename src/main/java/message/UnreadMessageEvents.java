package message;

/**
 * Events about unread messages.
 */
public class UnreadMessageEvents {

    /** Posted when the unread message count changes. */
    public static class UnreadChanged {
    }
}
