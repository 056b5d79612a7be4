/*
 * Paged list of chat users plus banners, read by Gson from the keys list and banners. @Keep stops
 * the shrinker from removing or renaming the outer class. ChatUser holds one user's profile,
 * status, certification flag, and voice and video prices.
 */
package chat.meme.inke.p2pchat.model;

import androidx.annotation.Keep;

import chat.meme.inke.home.banner.BannerBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class P2PChatInfoResponse {
    public static final int CERTIFY_SUCCESS = 1;

    public int bannerPosition;

    @Expose
    @SerializedName("list")
    public List<ChatUser> chatList;
    @Expose
    @SerializedName("banners")
    public List<BannerBean> bannerList;

    public static class ChatUser {
        @Expose
        @SerializedName("uid")
        public long uid;
        /**
         * nick starts as an empty string rather than null.
         */
        @Expose
        @SerializedName("nick")
        public String nick = "";
        @Expose
        @SerializedName("cover")
        public String cover;
        @Expose
        @SerializedName("gender")
        public int gender;
        @Expose
        @SerializedName("level")
        public String level;
        @Expose
        @SerializedName("status")
        public int status;
        @Expose
        @SerializedName("certified")
        public int certified;
        @Expose
        @SerializedName("voicePrice")
        public int voicePrice;
        @Expose
        @SerializedName("videoPrice")
        public int videoPrice;
        @Expose
        @SerializedName("birthday")
        public String birthday;
    }
}
