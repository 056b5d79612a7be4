/*
 * Deprecated wrapper holding one IGiftItem reference in a final public field.
 */
package app.model;

import chat.meme.inke.gift.IGiftItem;

/** @deprecated **/
@Deprecated
public class GiftItemHolder {
    public final IGiftItem giftItem;

    public GiftItemHolder(IGiftItem iGiftItem) {
        this.giftItem = iGiftItem;
    }
}
