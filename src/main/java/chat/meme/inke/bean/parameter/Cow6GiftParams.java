package chat.meme.inke.bean.parameter;

import androidx.annotation.Keep;

@Keep
public class Cow6GiftParams extends GiftParams {

    public transient int cow6SessionNum;
    public transient int cow6SetNum;

    public Cow6GiftParams(long streamId, long giftId, long combo, boolean isFirst, int count, long
            comboId,
                          int isRandomGift, int randomCount,int cow6SessionNum,int cow6SetNum) {
        // The cow6 values go into the same-named fields inherited from GiftParams and into this
        // class's own transient fields, and guestUid is 0.
        super(0, streamId, giftId, combo, isFirst, count, comboId, isRandomGift, randomCount);
        super.cow6SessionNum = cow6SessionNum;
        super.cow6SetNum = cow6SetNum;
        this.cow6SessionNum = cow6SessionNum;
        this.cow6SetNum = cow6SetNum;

    }
}
