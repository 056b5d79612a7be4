package model;

/**
 * Asks the live room to open the gift panel.
 */
public class ShowGiftPanelEvent {
}
