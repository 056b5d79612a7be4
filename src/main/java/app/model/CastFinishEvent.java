package app.model;

/**
 * Posted when the live show ends; dialogs and screens of the room close.
 */
public class CastFinishEvent {
}
