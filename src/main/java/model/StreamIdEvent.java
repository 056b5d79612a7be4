package model;

/**
 * Carries a stream id.
 */
public class StreamIdEvent {
    public long streamId;
}
