package event;

/**
 * Carries the verification token of a login check (empty when it failed).
 */
public class VerifyTokenEvent {
    public String token;
}
