/*
 * Record of a free gift count and its times, scoped by uid.
 */
package chat.meme.inke.gift.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class FreeGiftTable extends BaseModel {
    public long giftId;
    public int freeCount;
    public long currentTime;
    public long maxTime;
    public long uid;
}
