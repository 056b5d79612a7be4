/*
 * Gson model for a user-list response: the base response fields, then a data object with a boolean
 * flag and a list of per-user records.
 */
package user.profile;

import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class UserInfoResponse extends JavaBaseResponse{

    @Expose
    @SerializedName("data")
    public UserList data;

    /**
     * Static nested, so Gson can build it without an outer instance; list stays null when the JSON
     * omits it.
     */
    public static class UserList{
        @Expose
        @SerializedName("mega")
        public boolean mega;

        @Expose
        @SerializedName("list")
        public List<UserInfo2> list;

    }


    /**
     * One user's record; the JSON key performerLv fills the field performerLevel, and every other
     * field takes its key name unchanged.
     */
    public static class UserInfo2{
        @Expose
        @SerializedName("uid")
        public long uid;

        @Expose
        @SerializedName("nickName")
        public String nickName;

        //个人说明
        @Expose
        @SerializedName("description")
        public String description;

        @Expose
        @SerializedName("performerLv")
        public int performerLevel;

        @Expose
        @SerializedName("gender")
        public int gender;

        @Expose
        @SerializedName("score")
        public long score;

        @Expose
        @SerializedName("portraitUrl")
        public String portraitUrl;

        @Expose
        @SerializedName("megaUser")
        public boolean megaUser;
    }

}
