package share;

/**
 * EventBus event: refresh answer.
 */
public class RefreshAnswerEvent {
}
