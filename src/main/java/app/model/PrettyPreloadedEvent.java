package app.model;

/**
 * Posted when the pretty-number resources are preloaded.
 */
public class PrettyPreloadedEvent {
}
