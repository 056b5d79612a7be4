/*
 * Carries recommended streamers in a reply that declares its own errorCode and message instead of
 * extending a shared response base. data maps to RecommendStreamersDataList, whose list holds one
 * RecommendStreamersData per streamer with profile fields, a followed flag and a score. toString
 * delegates the whole tree to JsonUtils.toJson.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class RecommendStreamersResponse {

    /**
     * errorCode and message are declared here with getters and setters, because this class has no
     * superclass to inherit them from.
     */
    @Expose
    @SerializedName("errorCode")
    private long errorCode;

    @Expose
    @SerializedName("message")
    private String message;

    /**
     * Named mData in code but read from the JSON key "data"; getmData returns null when the reply
     * carries no data object.
     */
    @Expose
    @SerializedName("data")
    private RecommendStreamersDataList mData;

    public long getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    public RecommendStreamersDataList getmData() {
        return mData;
    }

    public void setErrorCode(long errorCode) {
        this.errorCode = errorCode;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setmData(RecommendStreamersDataList mData) {
        this.mData = mData;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    /**
     * Each entry exposes every field through a getter and setter pair, and nothing here derives
     * values.
     */
    public static class RecommendStreamersData {

        @Expose
        @SerializedName("nick")
        private String nick;
        @Expose
        @SerializedName("level")
        private long level;
        @Expose
        @SerializedName("avatar")
        private String avatar;
        @Expose
        @SerializedName("gender")
        private long gender;
        @Expose
        @SerializedName("hometown")
        private String hometown;
        /**
         * Starts at -1, which remains when the reply omits uid, keeping an absent id distinct from
         * uid 0.
         */
        @Expose
        @SerializedName("uid")
        private long uid = -1;
        /**
         * Has no initializer, so it is false unless the reply sets it. Unlike the follower entry,
         * there is no toggle here, only setFollowed.
         */
        @Expose
        @SerializedName("followed")
        private boolean followed;
        @Expose
        @SerializedName("score")
        private long score;

        public String getAvatar() {
            return avatar;
        }

        public long getGender() {
            return gender;
        }

        public String getHometown() {
            return hometown;
        }

        public long getLevel() {
            return level;
        }

        public String getNick() {
            return nick;
        }

        public long getScore() {
            return score;
        }

        public long getUid() {
            return uid;
        }

        public boolean isFollowed() {
            return followed;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setFollowed(boolean followed) {
            this.followed = followed;
        }

        public void setGender(long gender) {
            this.gender = gender;
        }

        public void setHometown(String hometown) {
            this.hometown = hometown;
        }

        public void setLevel(long level) {
            this.level = level;
        }

        public void setNick(String nick) {
            this.nick = nick;
        }

        public void setScore(long score) {
            this.score = score;
        }

        public void setUid(long uid) {
            this.uid = uid;
        }
    }

    /**
     * Holds only the list, with no total count; list is null when the reply has no "list" key.
     */
    public static class RecommendStreamersDataList {
        @Expose
        @SerializedName("list")
        public List<RecommendStreamersData> list;
    }
}
