package app.model;

/**
 * Posted when a payment fails.
 */
public class PayFailedEvent {
}
