package chat.meme.inke.manager;

/**
 * Holder of the room's panels, kept by LiveShowActivity in its public roomPanelManager field; no
 * caller sets or reads a member of it.
 */
public class RoomPanelManager {
}
