package event;

/**
 * Posted on the EventBus after a daily sign-in request, with whether the user is signed in.
 */
public class FlagHolder {
    public boolean signedIn;

    public FlagHolder(boolean signedIn) {
        this.signedIn = signedIn;
    }
}
