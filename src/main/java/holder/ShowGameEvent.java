package holder;

/**
 * EventBus event: show game.
 */
public class ShowGameEvent {
}
