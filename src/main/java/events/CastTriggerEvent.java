package events;

/**
 * Asks the main screen to start going live.
 */
public class CastTriggerEvent {
}
