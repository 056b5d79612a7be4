package app.youtube;

/**
 * EventBus event: close dialog.
 */
public class CloseDialogEvent {
}
