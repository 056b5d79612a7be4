/*
 * Gson model for a check-in reply: data holds a dayCount and a map of CheckInDay records, keyed by
 * JSON property name, each with a uid, fan and isLive flags and a date as a long.
 */
package appointment.response;

import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class CheckInResponse extends JavaBaseResponse {
    @SerializedName("data")
    @Expose
    public CheckInData data;

    public static class CheckInData {
        @SerializedName("dayCount")
        @Expose
        public long dayCount;
        @SerializedName("day")
        @Expose
        public Map<String, CheckInDay> day;
    }

    public static class CheckInDay {
        @SerializedName("uid")
        @Expose
        public long uid;
        @SerializedName("fan")
        @Expose
        public boolean fan;
        @SerializedName("isLive")
        @Expose
        public boolean isLive;
        @SerializedName("date")
        @Expose
        public long date;
    }
}
