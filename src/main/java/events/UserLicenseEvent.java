package events;

/**
 * Posted when a user's licence message is clicked, with its text.
 */
public class UserLicenseEvent {
    public String text;

    public UserLicenseEvent(String text) {
        this.text = text;
    }
}
