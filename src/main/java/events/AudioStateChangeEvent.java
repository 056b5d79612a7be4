package events;

/**
 * Posted when the room audio is turned on or off.
 */
public class AudioStateChangeEvent {
    public boolean enabled;
}
