/*
 * Shows the gift sender's info through the host activity and hides it again on reset. onInit looks
 * up the activity behind the container, and only an activity implementing LiveShowInterface is
 * kept. onShow displays the info only when the node is a GiftSenderInfo.
 */
package app.gift.text;

import android.app.Activity;

import androidx.constraintlayout.widget.ConstraintLayout;

import chat.meme.inke.activity.LiveShowInterface;
import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.gift.show.NodeExtension;
import chat.meme.inke.utils.ContextUtils;

import api.GiftSenderInfo;

/**
 * Sender Info extension
 */
public class SenderInfoExtension extends GiftExtension {

    /**
     * Set only after a successful show, so onReset calls hideSenderInfo only when something was
     * actually shown.
     */
    private boolean senderInfoShown;
    private LiveShowInterface liveShow;

    @Override
    public void onReset(NodeExtension giftExtension) {
        if (senderInfoShown && liveShow != null) {
            liveShow.hideSenderInfo();
            senderInfoShown = false;
        }
    }

    @Override
    public void onInit(ConstraintLayout container, BigGiftAnimView animView) {
        // Container must be non-null, since getContext is called on it directly.
        Activity activity = ContextUtils.getActivity(container.getContext());
        if (activity instanceof LiveShowInterface)
            liveShow = (LiveShowInterface) activity;
    }

    @Override
    public void onProgress(NodeExtension giftExtension, int progress) {

    }

    @Override
    public void onShow(NodeExtension giftExtension) {
        if (liveShow != null && giftExtension instanceof GiftSenderInfo) {
            liveShow.showSenderInfo((GiftSenderInfo) giftExtension);
            senderInfoShown = true;
        }
    }
}
