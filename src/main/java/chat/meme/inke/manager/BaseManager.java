package chat.meme.inke.manager;

/**
 * Common base of the app's static managers (PhotoAlbumManager).
 */
public class BaseManager {
}
