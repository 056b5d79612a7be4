/*
 * Immutable pairing of a gift with an item count and a level, all set once in the constructor.
 */
package app.gift.item;

import chat.meme.inke.gift.IGiftItem;

public class GiftItemEntry {
    public final IGiftItem gift;
    public final int itemCount;
    public final int itemLevel;

    public GiftItemEntry(IGiftItem gift, int itemCount, int itemLevel) {
        this.gift = gift;
        this.itemCount = itemCount;
        this.itemLevel = itemLevel;
    }
}
