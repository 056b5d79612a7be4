/*
 * Per-user gift bag record with count and end time; setters cover every field except id, and a
 * no-argument constructor is provided.
 */
package chat.meme.inke.gift.db;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class GiftBagDbTable extends BaseModel {
    public int id;
    public long bagId;
    public int bagCount;
    public long endTime;
    public long uid;

    public GiftBagDbTable(){}

    public void setBagCount(int bagCount) {
        this.bagCount = bagCount;
    }

    public void setBagId(long bagId) {
        this.bagId = bagId;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void setUid(long uid) {
        this.uid = uid;
    }
}
