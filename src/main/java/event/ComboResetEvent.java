package event;

/**
 * Asks the gift panel to reset the send combo; enabled tells whether combos stay on.
 */
public class ComboResetEvent {
    public boolean enabled;
}
