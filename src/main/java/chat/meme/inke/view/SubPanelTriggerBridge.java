/*
 * Static hook taking a sub-panel trigger and an active flag; it uses neither.
 */
package chat.meme.inke.view;

public final class SubPanelTriggerBridge {
    public static void setTriggerActive(InputPanelController.SubPanelTrigger trigger, boolean active) {
    }
}
