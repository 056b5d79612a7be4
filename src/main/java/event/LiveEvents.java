package event;

/**
 * Events of the live room.
 */
public class LiveEvents {

    /** Posted when the unread private message count changes. */
    public static class MsgUnreadChangeEvent {
    }
}
