package event;

/**
 * Posted when the sign-in success dialog closes; goLive tells whether the user chose to go live.
 */
public class SignInSuccessCloseEvent {
    public boolean goLive;

    public SignInSuccessCloseEvent(boolean goLive) {
        this.goLive = goLive;
    }
}
