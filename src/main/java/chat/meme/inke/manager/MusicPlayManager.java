package chat.meme.inke.manager;

/**
 * Holder of the room's music playback, kept by LiveShowActivity in its public musicPlayManager
 * field; no caller sets or reads a member of it.
 */
public class MusicPlayManager {
}
