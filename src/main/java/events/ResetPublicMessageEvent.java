package events;

/**
 * EventBus event: reset public message.
 */
public class ResetPublicMessageEvent {
}
