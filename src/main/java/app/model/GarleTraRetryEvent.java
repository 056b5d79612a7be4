package app.model;

/**
 * Asks the live finish page to retry the suggested room: its index in the list, stream id and uid.
 */
public class GarleTraRetryEvent {
    public int suggestIndex;
    public long streamId;
    public long uid;
}
