package event;

/**
 * Posted when the phone binding state changes; text carries its detail.
 */
public class PhoneBindEvent {
    public String text;
}
