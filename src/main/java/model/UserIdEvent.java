package model;

/**
 * Asks the live room to show the user info of the uid in value.
 */
public class UserIdEvent {
    public long value;
}
