package event;

/**
 * Asks the main screen to switch to go-live with the given cast type.
 */
public class TabSwitchEvent {
    public int castType;

    public TabSwitchEvent(int castType) {
        this.castType = castType;
    }
}
