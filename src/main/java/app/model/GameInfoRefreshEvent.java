package app.model;

/**
 * Asks game lists to reload their game info.
 */
public class GameInfoRefreshEvent {
}
