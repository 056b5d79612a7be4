package youtube;

/**
 * Asks the YouTube player to stop.
 */
public class StopPlayEvent {
}
