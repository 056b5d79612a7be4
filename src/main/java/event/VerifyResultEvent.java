package event;

/**
 * Posted when a verification ends; text carries the result.
 */
public class VerifyResultEvent {
    public String text;
}
