package events;

/**
 * Posted when a user task changes state, with the task type.
 */
public class UserTaskEvent {
    public int type;

    public UserTaskEvent(int type) {
        this.type = type;
    }
}
