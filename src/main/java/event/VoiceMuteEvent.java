package event;

/**
 * Posted when a seat's voice is muted, with the seat user's uid.
 */
public class VoiceMuteEvent {
    public long uid;
}
