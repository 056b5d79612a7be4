package events;

/**
 * Asks the game home to open the interaction game.
 */
public class InteractionGameEvent {
}
