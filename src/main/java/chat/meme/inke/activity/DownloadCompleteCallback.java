/*
 * Relays a finished game download back to the live show activity by calling onLudoCreated with the
 * parameters the owning extractor listener captured; the unzip directory and version are not used.
 */
package chat.meme.inke.activity;

import chat.meme.inke.game.cocos_game.down.GameDownFragment;

class DownloadCompleteCallback implements GameDownFragment.DownLoadCallback {
    final LudoExtractorListener listener;

    DownloadCompleteCallback(LudoExtractorListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(String unzipDir, int version) {
        listener.activity.onLudoCreated(listener.startAction, listener.createInfo, listener.gameType, listener.signKey, listener.playId, listener.rankOpen);
    }
}
