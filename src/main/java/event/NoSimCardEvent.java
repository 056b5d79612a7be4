package event;

/**
 * Posted when the phone login finds no SIM card to verify.
 */
public class NoSimCardEvent {
}
