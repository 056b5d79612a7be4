/*
 * Gson-mapped, Serializable snapshot of an answer session's state, holding counters and flags as
 * plain ints, the current and next ContentInfoDto, a list of WithdrawListDTO entries and a list of
 * BannerBean. Fields are public and read directly, with no accessors. Keys missing from the JSON
 * leave numbers at 0 and objects or lists null.
 */
package chat.meme.inke.answer.model.entity;

import androidx.annotation.Keep;

import chat.meme.inke.home.banner.BannerBean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

@Keep
public class AnswerStatusEntity implements Serializable {

    @SerializedName("answerTime")
    public int answerTime;
    @SerializedName("contentInfo")
    public ContentInfoDto contentInfo;
    @SerializedName("currencySymbol")
    public String currencySymbol;
    @SerializedName("currencySymbolPic")
    public String currencySymbolPic;
    @SerializedName("currTime")
    public long currTime;
    @SerializedName("isSub")
    public int isSub;
    /**
     * Same type as contentInfo, and either one may be null on its own when its key is absent.
     */
    @SerializedName("nextContentInfo")
    public ContentInfoDto nextContentInfo;
    @SerializedName("reviveCount")
    public int reviveCount;
    @SerializedName("seqIdCount")
    public int seqIdCount;
    @SerializedName("status")
    public int status;
    @SerializedName("useReviveTime")
    public int useReviveTime;
    @SerializedName("withdrawList")
    public List<WithdrawListDTO> withdrawList;
    @SerializedName("bonus")
    public String bonus;
    @SerializedName("rank")
    public int rank;
    @SerializedName("isAnswered")
    public int isAnswered;
    @SerializedName("streamId")
    public long streamId;
    @SerializedName("groupId")
    public long groupId;

    @SerializedName("online")
    public int online;

    /**
     * Java serialization of this object also serializes each BannerBean in a non-null list, so
     * that element type must be serializable too.
     */
    @SerializedName("banners")
    public List<BannerBean> banners;

    /**
     * One withdrawList element, also Serializable so the enclosing entity can be serialized
     * together with its list.
     */
    @Keep
    public static class WithdrawListDTO implements Serializable {

        @SerializedName("name")
        public String name;

        @SerializedName("avatar")
        public String avatar;
        @SerializedName("amount")
        public int amount;

        @SerializedName("nick")
        public String nick;

        @SerializedName("gender")
        public int gender;

        @SerializedName("level")
        public int level;

        @SerializedName("uid")
        public long uid;
    }
}
