package event;

/**
 * Posted when the sign-in success dialog's action is taken, with its type.
 */
public class SignInGoEvent {
    public int type;

    public SignInGoEvent(int type) {
        this.type = type;
    }
}
