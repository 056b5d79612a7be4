package events;

/**
 * EventBus event: operate panel.
 */
public class OperatePanelEvent {
}
