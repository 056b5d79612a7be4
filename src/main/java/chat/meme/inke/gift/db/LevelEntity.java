/*
 * Pairs a level resource with its number from a level gift's JSON, and getLevelList copies that
 * number onto the resource.
 */
package chat.meme.inke.gift.db;

import androidx.annotation.Keep;

@Keep
public class LevelEntity {
    private GiftLevel resource;
    private int number;

    public GiftLevel getResource() {
        return resource;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

}
