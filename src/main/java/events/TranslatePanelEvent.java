package events;

/**
 * Asks the live room to open the translate panel of the given type.
 */
public class TranslatePanelEvent {
    public int type;
}
