package app.model;

/**
 * Asks lists to load their data again.
 */
public class RefreshEvent {
}
