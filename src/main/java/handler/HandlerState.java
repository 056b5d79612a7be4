package handler;

/**
 * The states of a direct-server channel handler.
 */
public enum HandlerState {
    READING, PROCESSING, WRITING, CLOSED
}
