package chat.meme.inke.im.chat.gift;

import android.os.Handler;
import android.os.Looper;

import chat.meme.inke.gift.show.GiftPlayerFragment;

import app.util2.UiUtil;

/**
 * Gift player for chat that changes the soft input mode depending on whether an animation is
 * playing.
 */
public class ChatGiftPlayerFragment extends GiftPlayerFragment {
    @Override
    public void onNodeJoin() {
        // The gift dispatcher adds a received gift's node from its task thread: it is shown on
        // the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            new Handler(Looper.getMainLooper()).post(this::onNodeJoin);
            return;
        }
        super.onNodeJoin();
        // The mode is set again after every node change, because mPlaying may have changed.
        UiUtil.setFragmentSoftInputMode(this, mPlaying ? 32 : 16);
    }

    @Override
    protected void playNextNode() {
        super.playNextNode();
        UiUtil.setFragmentSoftInputMode(this, mPlaying ? 32 : 16);
    }

}
