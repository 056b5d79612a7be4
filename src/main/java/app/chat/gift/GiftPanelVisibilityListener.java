/*
 * Bridges the gift panel's visibility callbacks to a chat screen. onVisible passes the flag to
 * ChatFragment.updateGiftPanel with the held fragment. The top-line position and the panel and
 * text-input pair go to static VisibleChangeCallbacks methods, with this listener as the first
 * argument.
 */
package app.chat.gift;

import chat.meme.inke.gift.GiftPanelRoot;
import chat.meme.inke.im.chat.ChatFragment;

import api.VisibleChangeCallbacks;

public final class GiftPanelVisibilityListener implements GiftPanelRoot.OnVisibleChangeListener {
    public final ChatFragment fragment;

    public GiftPanelVisibilityListener(ChatFragment chatFragment) {
        this.fragment = chatFragment;
    }

    @Override // chat.meme.inke.gift.GiftPanelRoot.OnVisibleChangeListener
    public void onPanelTopLinePosition(int[] locs) {
        // Passes the array on as given, without copying it or checking its length.
        VisibleChangeCallbacks.notifyVisibleIds(this, locs);
    }

    @Override // chat.meme.inke.gift.GiftPanelRoot.OnVisibleChangeListener
    public final void onVisible(boolean visible) {
        ChatFragment.updateGiftPanel(this.fragment, visible);
    }

    @Override // chat.meme.inke.gift.GiftPanelRoot.OnVisibleChangeListener
    public void onVisibleByInput(boolean panelVisible, boolean textInputVisible) {
        VisibleChangeCallbacks.notifyVisibleChanged(this, panelVisible, textInputVisible);
    }
}
