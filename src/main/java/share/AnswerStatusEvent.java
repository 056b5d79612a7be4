package share;

/**
 * Posted when the quiz status changes.
 */
public class AnswerStatusEvent {
}
