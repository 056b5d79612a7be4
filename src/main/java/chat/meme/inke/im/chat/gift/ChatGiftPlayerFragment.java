/*
 * Updates the fragment's soft input mode after a node joins and after the next node starts
 * playing. It chooses between two mode values depending on mPlaying, so the keyboard behaviour
 * follows whether a gift is currently playing.
 */
package chat.meme.inke.im.chat.gift;

import chat.meme.inke.gift.show.GiftPlayerFragment;

import app.util2.UiUtil;

public class ChatGiftPlayerFragment extends GiftPlayerFragment {
    @Override
    public void onNodeJoin() {
        super.onNodeJoin();
        UiUtil.setFragmentSoftInputMode(this, mPlaying ? 32 : 16);
    }

    @Override
    protected void playNextNode() {
        super.playNextNode();
        UiUtil.setFragmentSoftInputMode(this, mPlaying ? 32 : 16);
    }

}
