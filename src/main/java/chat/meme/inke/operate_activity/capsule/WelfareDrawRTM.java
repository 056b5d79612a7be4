/*
 * Gson model for a reward-draw message. It holds the activity and live ids, an action string, and
 * actData with the winning user and the prize name in three languages.
 */
package chat.meme.inke.operate_activity.capsule;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 活动中奖消息
 */
public class WelfareDrawRTM {
    @SerializedName("actData")
    public ActDataDTO actData;
    @SerializedName("liveId")
    public int liveId;
    @SerializedName("action")
    public String action;
    @SerializedName("activityId")
    public int activityId;

    /**
     * Keep stops code shrinking from removing or renaming the nested classes that Gson fills by
     * reflection.
     */
    @Keep
    public static class ActDataDTO {
        @SerializedName("user")
        public UserDTO user;
        @SerializedName("prizeNameLang")
        public PrizeNameLangDTO prizeNameLang;

        @Keep
        public static class UserDTO {
            @SerializedName("uid")
            public int uid;
            @SerializedName("nick")
            public String nick;
            @SerializedName("portrait")
            public String portrait;
            @SerializedName("invisible")
            public int invisible;
        }

        @Keep
        public static class PrizeNameLangDTO {
            /**
             * The hyphenated JSON keys are not valid Java identifiers, so SerializedName maps them
             * onto zhcn and zhtw.
             */
            @SerializedName("zh-cn")
            public String zhcn;
            @SerializedName("zh-tw")
            public String zhtw;
            @SerializedName("en")
            public String en;
        }
    }
}
