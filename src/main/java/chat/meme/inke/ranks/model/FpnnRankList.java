/*
 * Ranking row that Gson fills from a server response and that can be passed between Android
 * components as a Parcelable. It answers the IRankUser calls from its own fields, except that
 * RankUtils computes rank and display total and isOnline always returns false. Two instances are
 * equal when their uid matches, and hashCode is derived from uid alone, so sets and maps treat
 * rows for the same user as duplicates. The Parcel constructor and writeToParcel must handle the
 * fields in the same order.
 */
package chat.meme.inke.ranks.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.responsep.FpnnResponse;

import com.chika.live.R;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FpnnRankList extends FpnnResponse implements IRankUser, Parcelable {
    /**
     * Required by the Parcelable contract; createFromParcel delegates to the Parcel constructor.
     */
    public static final Creator<FpnnRankList> CREATOR = new Creator<FpnnRankList>() {
        @Override
        public FpnnRankList createFromParcel(Parcel source) {
            return new FpnnRankList(source);
        }

        @Override
        public FpnnRankList[] newArray(int size) {
            return new FpnnRankList[size];
        }
    };
    @Expose
    @SerializedName("uid")
    private long uid;
    @Expose
    @SerializedName("nickName")
    private String nickName;
    @Expose
    @SerializedName("portraitUrl")
    private String portraitUrl;
    @Expose
    @SerializedName("location")
    private String location;
    @Expose
    @SerializedName("audience")
    private long audience;
    @Expose
    @SerializedName("streamUrl")
    private String streamUrl;
    @Expose
    @SerializedName("coverUrl")
    private String coverUrl;
    @Expose
    @SerializedName("gender")
    private int gender;
    @Expose
    @SerializedName("hometown")
    private String hometown;
    @Expose
    @SerializedName("level")
    private long level;
    @Expose
    @SerializedName("contributions")
    public long contributions;
    @Expose
    @SerializedName("isAdmin")
    public int isAdmin;
    @Expose
    @SerializedName("desc")
    public String description;
    @Expose
    @SerializedName("url1")
    public String frameUrl;
    @Expose
    @SerializedName("userRole")
    private int userRole;
    @SerializedName("totalMoney")
    public double totalMoney;
    @SerializedName("currencySymbol")
    public String currencySymbol;
    @SerializedName("displayTotal")
    public String displayTotal;
    @SerializedName("noble")
    private int noble;
    @SerializedName("invisible")
    private int invisible;
    @Expose
    @SerializedName("viewerUrl")
    public String viewerUrl;

    /**
     * Reads fields in exactly the order writeToParcel writes them, which is not declaration order:
     * totalMoney, currencySymbol and displayTotal come before isAdmin. Adding or moving a field
     * means changing both methods the same way, or later values land in the wrong fields.
     */
    protected FpnnRankList(Parcel in) {
        this.uid = in.readLong();
        this.nickName = in.readString();
        this.portraitUrl = in.readString();
        this.location = in.readString();
        this.audience = in.readLong();
        this.streamUrl = in.readString();
        this.coverUrl = in.readString();
        this.gender = in.readInt();
        this.hometown = in.readString();
        this.level = in.readLong();
        this.contributions = in.readLong();
        this.totalMoney = in.readDouble();
        this.currencySymbol = in.readString();
        this.displayTotal = in.readString();
        this.isAdmin = in.readInt();
        this.description = in.readString();
        this.frameUrl = in.readString();
        this.userRole = in.readInt();
        this.noble = in.readInt();
        this.invisible = in.readInt();
        this.viewerUrl = in.readString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // FpnnRankList, even with the same uid.
        if (o == null || getClass() != o.getClass()) return false;

        FpnnRankList that = (FpnnRankList) o;

        return uid == that.uid;

    }

    @Override
    public int hashCode() {
        // Folds the 64-bit uid into 32 bits by XORing its high half into the low half. For
        // example, uid 0x100000001 gives 0x100000001 ^ 0x1 = 0x100000000, whose low 32 bits are 0.
        // Like equals, it looks only at uid.
        return (int) (uid ^ (uid >>> 32));
    }

    @Override
    public String getAvatar() {
        return portraitUrl;
    }

    @Override
    public String getDisplayTotal() {
        // Delegates to RankUtils instead of returning the deserialized displayTotal field.
        return RankUtils.getDisplayTotal(this);
    }

    @Override
    public int getGender() {
        return gender;
    }

    @Override
    public int getInvisible() {
        return invisible;
    }

    @Override
    public long getLevel() {
        return level;
    }

    @Override
    public String getNick() {
        // A null or empty nickname falls back to the localized anonymous-nickname string.
        if (TextUtils.isEmpty(nickName)) {
            return StreamingApplication.getLocalizedContext().getString(R.string.anonymous_nickname);
        }

        return nickName;
    }

    @Override
    public int getRank() {
        return RankUtils.getRank(this);
    }

    @Override
    public long getScore() {
        // The score reported through IRankUser is the contributions value.
        return contributions;
    }

    @Override
    public long getUid() {
        return uid;
    }

    @Override
    public boolean isOnline() {
        return false;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeString(this.nickName);
        dest.writeString(this.portraitUrl);
        dest.writeString(this.location);
        dest.writeLong(this.audience);
        dest.writeString(this.streamUrl);
        dest.writeString(this.coverUrl);
        dest.writeInt(this.gender);
        dest.writeString(this.hometown);
        dest.writeLong(this.level);
        dest.writeLong(this.contributions);
        dest.writeDouble(this.totalMoney);
        dest.writeString(this.currencySymbol);
        dest.writeString(this.displayTotal);
        dest.writeInt(this.isAdmin);
        dest.writeString(this.description);
        dest.writeString(this.frameUrl);
        dest.writeInt(this.userRole);
        dest.writeInt(this.noble);
        dest.writeInt(this.invisible);
        dest.writeString(this.viewerUrl);
    }
}
