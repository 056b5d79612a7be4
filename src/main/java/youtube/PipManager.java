package youtube;

/**
 * EventBus event: the YouTube play button was clicked, so the room opens the YouTube list.
 */
public class PipManager {
}
