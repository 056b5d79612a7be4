/*
 * Callback through which gift cells report a change in a gift's checked state.
 */
package chat.meme.inke.gift.panel.page.adapter;

import chat.meme.inke.gift.IGiftItem;

public interface OnGiftCheckChangeListener {

    /**
     * 礼物勾选状态更改
     */
    void onCheckChanged(IGiftItem gift);
}
