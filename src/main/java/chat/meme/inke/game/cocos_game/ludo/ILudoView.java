/*
 * Callbacks the Ludo presenter uses on game close, self-leave, and to get a Context.
 */
package chat.meme.inke.game.cocos_game.ludo;

import android.content.Context;

import chat.meme.inke.foundation.BaseContract;

public interface ILudoView extends BaseContract.BaseLifecycleView<Void> {
    void onCloseSuccess();

    void onSelfLeave();

    Context getActivityContext();
}
