/*
 * Gson model for a gift effect response: the data object holds gift id, effect type and user id,
 * each bound by its SerializedName key.
 */
package app.gift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 礼物效果的返回
 *
 */
public class GiftEffectResp {
    @Expose
    @SerializedName("data")
    public GiftEffectData data;

    public static class GiftEffectData {
        @Expose
        @SerializedName("giftId")
        public long giftId;
        @Expose
        @SerializedName("effectType")
        public int effectType;
        @Expose
        @SerializedName("uid")
        public long uid;
    }

}
