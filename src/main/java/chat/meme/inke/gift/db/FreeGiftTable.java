package chat.meme.inke.gift.db;

import model.DbModel;

/**
 * Plain public fields with no accessors; a row ties giftId and uid to a free count and two time
 * values.
 */
public class FreeGiftTable extends DbModel {
    public long giftId;
    public int freeCount;
    public long currentTime;
    public long maxTime;
    public long uid;
}
