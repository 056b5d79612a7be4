package app.model;

/**
 * Asks the live room to show the user task panel when value is 1.
 */
public class ShowUserTaskEvent {
    public int value;
}
