package events;

/**
 * Carries the avatar picture text (url) to show.
 */
public class HeadPicEvent {
    public String text;
}
