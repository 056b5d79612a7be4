package holder;

/**
 * EventBus event: close game panel.
 */
public class CloseGamePanelEvent {
}
