/*
 * Carries a list of recommended users to follow. data is parsed into RecommendFollowersDataList,
 * with a reported total and a list of RecommendFollowersData entries. Each entry holds profile
 * fields plus a followed flag that switchFollow flips locally, and toUserCard copies part of the
 * entry into a new UserCard. toString on the response delegates to JsonUtils.toJson.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.JavaBaseResponse;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RecommendFollowersResponse extends JavaBaseResponse {

    /**
     * Named mData in code but read from the JSON key "data"; getmData returns null when the reply
     * has no data object.
     */
    @Expose
    @SerializedName("data")
    private RecommendFollowersDataList mData;

    public RecommendFollowersDataList getmData() {
        return mData;
    }

    public void setmData(RecommendFollowersDataList mData) {
        this.mData = mData;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    public static class RecommendFollowersData implements Serializable {

        @Expose
        @SerializedName("nick")
        private String nick;
        @Expose
        @SerializedName("description")
        public String description;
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
         * Starts at -1, which remains when the reply omits uid, so a missing id stays apart from
         * uid 0.
         */
        @Expose
        @SerializedName("uid")
        private long uid = -1;
        /**
         * Defaults to false and is the only field here with local mutators besides its plain
         * setter, namely setFollowed and switchFollow.
         */
        @Expose
        @SerializedName("followed")
        private boolean followed = false;
        @Expose
        @SerializedName("score")
        private long score;
        /**
         * online, description and location are public and have no getters, so callers read them
         * directly.
         */
        @Expose
        @SerializedName("online")
        public boolean online;
        @Expose
        @SerializedName("location")
        public
        String location;

        @SerializedName("performerLv")
        public
        long performerLv;

        /**
         * Copies level, uid, avatar, nick, gender and hometown into a fresh UserCard. Description,
         * score, followed, online, location and performerLv are not carried over. Gender is
         * narrowed from long to int by a cast, so a value outside int range would wrap.
         */
        public UserCard toUserCard() {
            UserCard card = new UserCard();
            card.setLevel(getLevel());
            card.setUid(getUid());
            card.setPortraitUrl(getAvatar());
            card.setNickName(getNick());
            card.setGender((int) getGender());
            card.setHometown(getHometown());
            return card;
        }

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

        /**
         * Inverts followed in place; calling it twice restores the original value.
         */
        public void switchFollow() {
            this.followed = !this.followed;
        }
    }

    /**
     * totalNum comes from "total" and is filled independently of list, so it need not equal
     * list.size(). Either field is null or 0 when its key is absent.
     */
    public static class RecommendFollowersDataList {
        @Expose
        @SerializedName("total")
        public int totalNum;
        @Expose
        @SerializedName("list")
        public List<RecommendFollowersData> list;
    }
}
