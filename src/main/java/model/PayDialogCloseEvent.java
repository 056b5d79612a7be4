package model;

/**
 * EventBus event: pay dialog close.
 */
public class PayDialogCloseEvent {
}
