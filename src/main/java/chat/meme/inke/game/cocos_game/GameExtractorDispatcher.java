/*
 * Static notify methods whose parameters mirror the GameExtractor listener's events: a zip
 * download request, extraction success with a path and flag, and extraction failure. Each body is
 * empty, so calls return at once and the listener argument is never used.
 */
package chat.meme.inke.game.cocos_game;

// OnGameExtractorListener 的默认空实现
public final class GameExtractorDispatcher {
    public static void notifyDownloadZipFile(GameExtractor.OnGameExtractorListener listener,
                                             String fileName,
                                             int gameCode,
                                             String gameVersion,
                                             String gamePath,
                                             int downloadType) {
    }

    public static void notifyExtractorSuccess(GameExtractor.OnGameExtractorListener listener, String path, boolean isTeenPatti) {
    }

    public static void notifyExtractorFailed(GameExtractor.OnGameExtractorListener listener, Throwable throwable) {
    }
}
