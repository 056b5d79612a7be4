/*
 * Plain holder of a family gift's count, two second-valued ints and two flags in public fields;
 * only giftCnt, giftSec and show have getters.
 */
package chat.meme.inke.family.model;

import androidx.annotation.Keep;

@Keep
public class FamilyGift {
    public int giftCnt;
    public int giftExpireUtcSec;
    public int giftSec;
    public boolean roomDayLimit;
    public boolean show;

    public int getGiftCnt() {
        return this.giftCnt;
    }

    public int getGiftSec() {
        return this.giftSec;
    }

    public boolean isShow() {
        return this.show;
    }
}
