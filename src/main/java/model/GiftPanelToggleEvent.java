package model;

/**
 * EventBus event: gift panel toggle.
 */
public class GiftPanelToggleEvent {
}
