package events;

/**
 * EventBus event: open gift panel.
 */
public class OpenGiftPanelEvent {
}
