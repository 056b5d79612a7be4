package share;

/**
 * Asks the quiz to restart.
 */
public class RestartEvent {
}
