package chat.meme.inke.manager;

/**
 * Holder of the room's live data, kept by LiveShowActivity in its public liveDataManager field; no
 * caller sets or reads a member of it.
 */
public class LiveDataManager {
}
