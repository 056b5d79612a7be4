/*
 * Describes a gift sent to a performer and shown through TopAreaExhibition. It carries sender and
 * performer identity, gift ids, performer level and danmaku settings, all parsed by Gson.
 */
package chat.meme.inke.rtm;

import chat.meme.inke.bean.TopAreaExhibition;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PerformerGiftMessage extends RtmBaseMessage implements TopAreaExhibition {
    @SerializedName("performer")
    public long performerUid;
    @Expose
    @SerializedName("performerNick")
    public String performerNick;
    @SerializedName("origGiftId")
    public long origGiftId;
    /**
     * The keys fromPortait and performerPortait are spelled as the payload sends them, even though
     * the Java field names differ.
     */
    @SerializedName("fromPortait")
    public String fromPortrait;
    @SerializedName("performerPortait")
    public String performerPortrait;

    @Expose
    @SerializedName("from")
    public long senderUid;// from
    @Expose
    @SerializedName("nickname")
    public String nickname;
    @Expose
    @SerializedName("portaitUrl")
    public String portraitUrl;

    @Expose @SerializedName("level") public long level;
    @Expose @SerializedName("giftId") public long giftId;
    @Expose @SerializedName("performerLevel") public int performerLevel;
    @Expose @SerializedName("danmakuType") public int danmakuType; //2 special danmaku
    @SerializedName("giftType") public int giftType;//1 normal gift
    @SerializedName("invisible") public int invisible;

    /**
     * True only when danmakuType is exactly 2. isNormalGift likewise requires giftType to be
     * exactly 1, so a missing key, which leaves 0, gives false for both.
     */
    public boolean isSpecialDanmaku() {
        return danmakuType == 2;
    }

    public boolean isNormalGift() {
        return giftType == 1;
    }
}
