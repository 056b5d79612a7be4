package chat.meme.inke.home.game.download;

/**
 * Progress of a game package download; listeners override the events they show.
 */
public interface HomeGameDownloadListener {

    default void startDownload(String gameId, int version) {
    }

    default void updateDownload(String gameId, int version, int progress) {
    }

    default void downloadSuccess(String gameId, int version, boolean openAfterDownload) {
    }

    /**
     * Success of a download that carries extra data for the game it opens.
     */
    default void downloadSuccess(String gameId, int version, boolean openAfterDownload, String extra) {
    }

    default void downloadFail(String gameId, int version) {
    }
}
