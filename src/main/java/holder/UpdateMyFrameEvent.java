package holder;

/**
 * Asks the avatar frame list to refresh.
 */
public class UpdateMyFrameEvent {
}
