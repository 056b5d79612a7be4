package events;

/**
 * Posted when the party video microphone button changes state.
 */
public class PartyVideoMuteEvent {
    public boolean enabled;

    public PartyVideoMuteEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
