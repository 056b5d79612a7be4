package holder;

/**
 * Posted when a touch lands outside the open panel.
 */
public class OutsidePanelClickEvent {
}
