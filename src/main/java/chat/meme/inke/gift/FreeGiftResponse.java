/*
 * Gift response parsed by Gson. count and lastSendTime come from JSON. giftId and the cached
 * countdown are transient, so serialization skips them and they must be set locally after parsing.
 * Equality and hashing rely only on giftId, so instances behave as per-gift keys in sets and maps.
 */
package chat.meme.inke.gift;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FreeGiftResponse extends FpnnResponse {
    @SerializedName("count")
    @Expose
    private int count;
    @SerializedName("lastSendTime")
    @Expose
    private int lastSendTime;
    private transient long giftId;
    /**
     * Holds -1 until setCachedCountdownSec stores a value.
     */
    private transient int lastCountdownSec = -1;

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        // Two responses with the same giftId are equal even if count or send time differ. Objects
        // of other types fall through to the inherited equals.
        if (obj instanceof FreeGiftResponse) {
            return giftId == ((FreeGiftResponse) obj).giftId;
        }
        return super.equals(obj);
    }

    public int getCachedCountdownSec() {
        return lastCountdownSec;
    }

    public int getCount() {
        return count;
    }

    public long getGiftId() {
        return giftId;
    }

    public int getLastSendTime() {
        return lastSendTime;
    }

    /**
     * The id times 32, truncated to int, so that it agrees with equals. For example,
     * giftId 5 gives 160.
     */
    @Override
    public int hashCode() {
        return (int) (giftId * 32L);
    }

    public void setCachedCountdownSec(int cachedCountdownSec) {
        this.lastCountdownSec = cachedCountdownSec;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public void setLastSendTime(int lastSendTime) {
        this.lastSendTime = lastSendTime;
    }
}
