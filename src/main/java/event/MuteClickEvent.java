package event;

/**
 * Posted when the mute button is clicked.
 */
public class MuteClickEvent {
}
