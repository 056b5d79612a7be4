package model;

/**
 * Asks the live room to open the more-games panel.
 */
public class OpenMoreGameEvent {
}
