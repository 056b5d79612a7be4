/*
 * Callback with one no-argument method, onCallBackConfig, returning nothing.
 */
package chat.meme.inke.home.main.live;

public interface OnMainLiveListener {

    void onCallBackConfig();
}
