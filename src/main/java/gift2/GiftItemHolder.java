/*
 * Wraps one IGiftItem reference that is fixed at construction.
 */
package gift2;

import chat.meme.inke.gift.IGiftItem;

public class GiftItemHolder {
    public final IGiftItem gift;

    public GiftItemHolder(IGiftItem gift) {
        this.gift = gift;
    }
}
