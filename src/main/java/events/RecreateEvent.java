package events;

/**
 * Asks screens to recreate themselves, e.g. after a language change.
 */
public class RecreateEvent {
}
