package event;

/**
 * Posted when a phone number is bound, with the number (text).
 */
public class PhoneBindSuccessEvent {
    public String text;

    public PhoneBindSuccessEvent(String text) {
        this.text = text;
    }
}
