/*
 * Gson model for a gift activity response, nesting gift id, alert texts, user id and target under
 * actData.
 */
package app.gift;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.TreeMap;

/**
 * 礼物activity的返回
 *
 */
public class GiftActResp {
    @Expose
    @SerializedName("actData")
    public GiftActData actData;

    public static class GiftActData {
        @Expose
        @SerializedName("giftId")
        public long giftId;
        /**
         * Gson fills a TreeMap here, so alert entries iterate in sorted key order.
         */
        @Expose
        @SerializedName("alertContent")
        public TreeMap<String, String> alertContent;
        @Expose
        @SerializedName("uid")
        public long uid;
        @Expose
        @SerializedName("target")
        public String target;


    }

}
