/*
 * Callbacks through which the ad video fragment reports closing, lack of interest and game
 * downloads to its host.
 */
package chat.meme.inke.live.ad;

public interface LiveVideoAdInterface {
    void onCloseAdVideo();
    void onNotInterested();

    void onRegisterGameDownload(String gameId);
    void onUnRegisterGameDownload();
}
