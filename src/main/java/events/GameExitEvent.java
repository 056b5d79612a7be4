package events;

/**
 * Posted when the user leaves a game.
 */
public class GameExitEvent {
}
