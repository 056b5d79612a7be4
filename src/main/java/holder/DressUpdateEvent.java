package holder;

/**
 * EventBus event: dress update.
 */
public class DressUpdateEvent {
}
