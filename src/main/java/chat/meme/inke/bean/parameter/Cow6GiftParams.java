package chat.meme.inke.bean.parameter;

import androidx.annotation.Keep;

@Keep
public class Cow6GiftParams extends GiftParams {

    public int cow6SessionNum;
    public int cow6SetNum;

    public Cow6GiftParams(long streamId, long giftId, long combo, boolean isFirst, int count, long
            comboId,
                          int isRandomGift, int randomCount,int cow6SessionNum,int cow6SetNum) {
        // The cow6 values go into this class's own fields. The same-named fields inherited from
        // GiftParams stay 0, and guestUid is 0.
        super(0, streamId, giftId, combo, isFirst, count, comboId, isRandomGift, randomCount);
        this.cow6SessionNum = cow6SessionNum;
        this.cow6SetNum = cow6SetNum;

    }
}
