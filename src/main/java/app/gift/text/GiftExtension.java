/*
 * Callback contract for extras layered over a big gift animation. In the implementations here,
 * onInit binds views, onShow fills them, onProgress reacts to frames and onReset hides them.
 */
package app.gift.text;

import androidx.constraintlayout.widget.ConstraintLayout;

import chat.meme.inke.gift.BigGiftAnimView;
import chat.meme.inke.gift.show.NodeExtension;

/**
 * 礼物的额外扩展
 */
public abstract class GiftExtension {

    public abstract void onReset(NodeExtension giftExtension);

    public abstract void onInit(ConstraintLayout container, @Deprecated BigGiftAnimView animView);

    public abstract void onProgress(NodeExtension giftExtension, int progress);

    public abstract void onShow(NodeExtension giftExtension);

}
