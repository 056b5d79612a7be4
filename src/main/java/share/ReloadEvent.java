package share;

/**
 * Asks the quiz to reload the question.
 */
public class ReloadEvent {
}
