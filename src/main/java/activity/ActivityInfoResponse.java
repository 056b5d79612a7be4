/*
 * Gson model for activity info: the inherited JavaBaseResponse fields plus a "data" object. Tasks,
 * prizes and gifts arrive as JSON objects keyed by id, which Gson turns into maps with Long keys.
 * Share text and an animation archive reference sit beside them. The nested types are plain field
 * holders filled by reflection. AnimationZipInfo is reused by ScoreResponse, and GiftInfo by
 * ActivityDetail.
 */
package activity;

import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class ActivityInfoResponse extends JavaBaseResponse {
    @SerializedName("data")
    @Expose
    public ActivityData data;

    public static class ActivityData {

        @SerializedName("comingContent")
        @Expose
        public String comingContent;

        /**
         * Gson reads each JSON object key as a Long, so a key "12" becomes 12L; a key that is not
         * a number makes the whole parse fail.
         */
        @SerializedName("taskInfoList")
        @Expose
        public Map<Long, TaskInfo2> taskInfoList;

        @SerializedName("prizeInfoList")
        @Expose
        public Map<Long, PrizeInfo> prizeInfoList;

        @SerializedName("giftInfoList")
        @Expose
        public Map<Long, GiftInfo> giftInfoList;

        @SerializedName("shareInfo")
        @Expose
        public ShareInfo2 shareInfo;

        /**
         * The JSON key is spelled "animationzipInfo" in lower case, unlike the field; only the
         * annotation string decides the match.
         */
        @SerializedName("animationzipInfo")
        @Expose
        public AnimationZipInfo animationZipInfo;
    }

    public static class AnimationZipInfo {
        @SerializedName(value = "version")
        @Expose
        public int version;

        @SerializedName(value = "url")
        @Expose
        public String url;
    }

    public static class ShareInfo2 {

        @SerializedName("image")
        @Expose
        public String image;

        @SerializedName("content")
        @Expose
        public String content;

        @SerializedName("url")
        @Expose
        public String url;

    }

    /**
     * As in every holder here, keys missing from the JSON leave fields at Java defaults (0 for
     * numbers, null for strings), so a reader cannot tell an absent count from a count of zero.
     */
    public static class PrizeInfo {
        @SerializedName("id")
        @Expose
        public long id;

        @SerializedName("groupId")
        @Expose
        public long groupId;

        @SerializedName("name")
        @Expose
        public String name;

        @SerializedName("type")
        @Expose
        public int type;

        @SerializedName("count")
        @Expose
        public int count;  // 数量 

        @SerializedName("image")
        @Expose
        public String image;

        @SerializedName("odds")
        @Expose
        public int odds;

        @SerializedName("enable")
        @Expose
        public int enable;

        @SerializedName("seqId")
        @Expose
        public long seqId;

        @SerializedName("ctime")
        @Expose
        public long ctime;

        @SerializedName("utime")
        @Expose
        public long utime;

    }

    public static class TaskInfo2 {
        @SerializedName("id")
        @Expose
        public long id;

        @SerializedName("name")
        @Expose
        public String name;

        @SerializedName("level")
        @Expose
        public int level;

        @SerializedName("type")
        @Expose
        public int type;

        @SerializedName("score")
        @Expose
        public long score;

        @SerializedName("ratio")
        @Expose
        public int ratio;

        @SerializedName("extension")
        @Expose
        public String extension;

        @SerializedName("enable")
        @Expose
        public int enable;


        @SerializedName("ctime")
        @Expose
        public long ctime;

        @SerializedName("utime")
        @Expose
        public long utime;

        @SerializedName("prizeCount")
        @Expose
        public int prizeCount;

    }

    public static class GiftInfo {
        /**
         * These wire keys are lower case ("giftid", "giftpic"), so the Java names can change
         * freely but the annotation strings must match the server exactly.
         */
        @SerializedName("giftid")
        @Expose
        public long giftId;

        @SerializedName("giftname")
        @Expose
        public String giftName;

        @SerializedName("giftname_i18n")
        @Expose
        public String giftNameI18n;

        @SerializedName("giftpic")
        @Expose
        public String giftPic;

        @SerializedName("diamond")
        @Expose
        public int diamond;

        @SerializedName("vdiamond")
        @Expose
        public int vDiamond;

        /**
         * The key must stay spelled "expriences" to match the JSON; the field name itself plays no
         * part in parsing.
         */
        @SerializedName("expriences")
        @Expose
        public int experiences;

        @SerializedName("contentBubble")
        @Expose
        public String contentBubble;

        @SerializedName("content")
        @Expose
        public String content;
    }
}
