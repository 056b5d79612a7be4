package events;

/**
 * Posted when the live cover image was uploaded, with its url.
 */
public class CoverUploadedEvent {
    public String coverUrl;
}
