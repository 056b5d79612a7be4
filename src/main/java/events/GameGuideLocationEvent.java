package events;

/**
 * Asks the game home to scroll to the guided game.
 */
public class GameGuideLocationEvent {
}
