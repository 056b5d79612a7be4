package share;

/**
 * Posted when a quiz round or a payment flow ends; receivers refresh or close.
 */
public class FinishEvent {
    public boolean enabled;
}
