package event;

/**
 * Posted when the portrait border changes.
 */
public class PortraitBorderEvent {
}
