package model;

/**
 * Asks pending room actions to reset.
 */
public class PendingActionResetEvent {
}
