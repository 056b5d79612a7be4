package events;

/**
 * Posted when the live cover was changed, with the new image path.
 */
public class CoverUpdatedEvent {
    public String path;

    public CoverUpdatedEvent(String path) {
        this.path = path;
    }
}
