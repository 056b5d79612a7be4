package custody;

/**
 * EventBus event: trusteeship state.
 */
public class TrusteeshipStateEvent {
}
