/*
 * Request parameters carrying a single gift id, serialized by Gson under the key giftId, on top of
 * the fields inherited from SecureParams.
 */
package chat.meme.inke.gift;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FreeGiftRequest extends SecureParams {
    @SerializedName("giftId")
    @Expose
    private long giftId;

    public FreeGiftRequest(long giftId) {
        this.giftId = giftId;
    }

    public long getGiftId() {
        return giftId;
    }

    /**
     * Accepts an int, which is widened to the long field.
     */
    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }
}
