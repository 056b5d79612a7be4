package event;

/**
 * EventBus event: instagram share.
 */
public class InstagramShareEvent {
}
