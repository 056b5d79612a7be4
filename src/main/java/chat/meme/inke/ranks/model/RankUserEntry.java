/*
 * Ranked user built on UserInfo2. It adds rank, level, score, currency totals and flags read from
 * JSON, and implements IRankUser. Unlike FpnnRankList, rank and display total come straight from
 * the deserialized fields, and online reflects the server value. This class is concrete, so
 * IRankUser methods not defined here, such as getUid, getNick and getAvatar, must come from
 * UserInfo2 or its ancestors. Parcel support writes the UserInfo2 part first, then this class's
 * own fields.
 */
package chat.meme.inke.ranks.model;

import android.os.Parcel;
import android.os.Parcelable;

import app.user2.UserInfo2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RankUserEntry extends UserInfo2 implements IRankUser {

    /**
     * Android looks up CREATOR on the concrete class being read, so this subclass needs its own to
     * be rebuilt together with its extra fields.
     */
    public static final Parcelable.Creator<RankUserEntry> CREATOR = new Parcelable.Creator<RankUserEntry>() {
        @Override
        public RankUserEntry createFromParcel(Parcel source) {
            return new RankUserEntry(source);
        }

        @Override
        public RankUserEntry[] newArray(int size) {
            return new RankUserEntry[size];
        }
    };
    @SerializedName("rank")
    private int rank;
    @SerializedName("level")
    private long level;
    @SerializedName("score")
    private long score;
    @SerializedName("followed")
    private boolean followed;
    @SerializedName("online")
    private boolean online;
    @SerializedName("hometown")
    private String hometown;
    @SerializedName("description")
    private String description;
    @SerializedName("performerLv")
    private int performerLv;
    @SerializedName("totalMoney")
    private double totalMoney;
    @SerializedName("currencySymbol")
    private String currencySymbol;
    @SerializedName("displayTotal")
    private String displayTotal;
    @Expose
    @SerializedName("viewerUrl")
    private String viewerUrl;
    /**
     * Public, unlike the other fields, and also reachable through getContributions and
     * setContributions.
     */
    @Expose
    @SerializedName("contributions")
    public long contributions;

    public RankUserEntry() {
    }

    /**
     * Reads the inherited UserInfo2 fields, then this class's fields, in the exact order
     * writeToParcel writes them; any added or moved field must change both methods.
     */
    protected RankUserEntry(Parcel in) {
        super(in);
        this.rank = in.readInt();
        this.level = in.readLong();
        this.score = in.readLong();
        // Booleans travel as one byte each, 1 for true and 0 for false; any nonzero byte reads
        // back as true.
        this.followed = in.readByte() != 0;
        this.online = in.readByte() != 0;
        this.hometown = in.readString();
        this.description = in.readString();
        this.performerLv = in.readInt();
        this.totalMoney = in.readDouble();
        this.currencySymbol = in.readString();
        this.displayTotal = in.readString();
        this.viewerUrl = in.readString();
        this.contributions = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must run first, because the Parcel constructor calls super(in) before reading this
        // class's fields.
        super.writeToParcel(dest, flags);
        dest.writeInt(this.rank);
        dest.writeLong(this.level);
        dest.writeLong(this.score);
        dest.writeByte(this.followed ? (byte) 1 : (byte) 0);
        dest.writeByte(this.online ? (byte) 1 : (byte) 0);
        dest.writeString(this.hometown);
        dest.writeString(this.description);
        dest.writeInt(this.performerLv);
        dest.writeDouble(this.totalMoney);
        dest.writeString(this.currencySymbol);
        dest.writeString(this.displayTotal);
        dest.writeString(this.viewerUrl);
        dest.writeLong(this.contributions);
    }

    /**
     * contributions is separate from score; getScore returns score, not this value.
     */
    public long getContributions() {
        return contributions;
    }

    public void setContributions(long contributions) {
        this.contributions = contributions;
    }

    public String getViewerUrl() {
        return viewerUrl;
    }

    public void setViewerUrl(String viewerUrl) {
        this.viewerUrl = viewerUrl;
    }

    /**
     * Returns the deserialized string unchanged, which is null when the JSON has no displayTotal.
     */
    @Override
    public String getDisplayTotal() {
        return displayTotal;
    }

    @Override
    public long getLevel() {
        return level;
    }

    @Override
    public int getRank() {
        return rank;
    }

    @Override
    public long getScore() {
        return score;
    }

    public void setScore(long score) {
        this.score = score;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    public void setCurrencySymbol(String currencySymbol) {
        this.currencySymbol = currencySymbol;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setDisplayTotal(String displayTotal) {
        this.displayTotal = displayTotal;
    }

    public void setHometown(String hometown) {
        this.hometown = hometown;
    }

    public void setLevel(long level) {
        this.level = level;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }
}
