package event;

/**
 * Posted when the avatar was uploaded, with its url.
 */
public class UploadHeadPicEvent {
    public String url;
}
