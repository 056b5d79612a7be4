/*
 * Shared list view plus onReload, which MyMusicPresenter calls when a task finishes.
 */
package chat.meme.inke.party.karaoke.media.local;

import chat.meme.inke.party.karaoke.media.common.IContract;

public interface ILocalMusicView extends IContract.IView {
    void onReload();
}
