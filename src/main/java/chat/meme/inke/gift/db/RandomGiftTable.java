/*
 * Links one random or lucky gift, the primaryId, to one gift grouped under it, the relatedId, with
 * one row per pair. GiftItem.getGroupGiftsToUpdate builds these rows, and getGroupGifts queries
 * them by primaryId.
 */
package chat.meme.inke.gift.db;

import androidx.annotation.Keep;

@Keep
public class RandomGiftTable extends com.raizlabs.android.dbflow.structure.BaseModel {

    transient long id;
    transient long primaryId;
    long relatedId;

    public long getPrimaryId() {
        return primaryId;
    }

    public long getRelatedId() {
        return relatedId;
    }

    public void setPrimaryId(long primaryId) {
        this.primaryId = primaryId;
    }

    public void setRelatedId(long relatedId) {
        this.relatedId = relatedId;
    }

}
