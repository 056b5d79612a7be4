package youtube;

/**
 * EventBus event: close play.
 */
public class ClosePlayEvent {
}
