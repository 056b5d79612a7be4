/*
 * Extends the lighter user record with account, VIP and earning fields parsed from JSON by Gson.
 * It adds newcomer checks based on the creation time ctime, which is counted in seconds. isFirst
 * combines a one-day ctime window with a per-type flag that SettingsHandler checks, and it sets
 * that flag on every call. setBalance stores the new value and then posts an asset change event.
 * writeToParcel and the Parcel constructor must list the same fields in the same order with
 * matching types.
 */
package chat.meme.inke.bean.response;

import android.os.Parcel;
import android.os.Parcelable;

import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.utils.DateUtils2;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.sticker.StickerItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import app.model.AssetChangeType;
import app.model.TimedAssetChange;

public class UserInfo extends UserLiteInfo implements Parcelable {

    /**
     * 86,400 seconds. The L suffix makes this a long, so ctime + 7 * SECONDS_IN_ONE_DAY stays in
     * long arithmetic.
     */
    private static final long SECONDS_IN_ONE_DAY = 24 * 60 * 60L;

    @Expose
    @SerializedName("nickname_updated")
    private boolean isNicknameUpdated;

    @Expose
    @SerializedName("cover_updated")
    private boolean isCoverUpdated;

    /**
     * The VIP and SVIP begin and end times are multiplied by 1000 before formatting, so they are
     * read as seconds and turned into milliseconds.
     */
    @Expose
    @SerializedName("vipBeginTime")
    private long vipBeginTime;
    @Expose
    @SerializedName("vipEndTime")
    private long vipEndTime;

    @Expose
    @SerializedName("svipBeginTime")
    private long svipBeginTime;
    @Expose
    @SerializedName("svipEndTime")
    private long svipEndTime;

    /**
     * Gson creates the object through the no-arg constructor, so this initializer survives when
     * the key is absent. Both remain-days fields then read Integer.MAX_VALUE, and they read the
     * same after unparcelling, since the Parcel does not carry them.
     */
    @Expose
    @SerializedName("vipRemainDays")
    private int vipRemainDays = Integer.MAX_VALUE;
    @Expose
    @SerializedName("svipRemainDays")
    private int svipRemainDays = Integer.MAX_VALUE;


    @Expose
    @SerializedName("audience")
    private long audience;

    @Expose
    @SerializedName("location")
    private String location;

    @Expose
    @SerializedName("tickets")
    private long tickets;

    @Expose
    @SerializedName("recordedStreams")
    private long recordedStreams;

    @Expose
    @SerializedName("balance")
    private long balance;

    @Expose
    @SerializedName("remainedHQMBeans")
    private long remainedHQMBeans;

    @Expose
    @SerializedName("vDiamonds")
    public long vDiamonds;//可提现收益

    @Expose
    @SerializedName("accumulatedVDiamonds")
    public long accumulatedVDiamonds;//累计可提现收益

    /**
     * Creation time in seconds; the newcomer checks compare it with the current time in
     * milliseconds divided by 1000.
     */
    @Expose
    @SerializedName("ctime")
    public long ctime;

    @Expose
    @SerializedName("activeBadgeId")
    public long activeBadgeId;

    @Expose
    @SerializedName("guardUid")
    public long guardUid;//用户的守护id，
    // 当为0时表示无守护  non zero 表示有守护

    public long jewel; //用户的金币资产，
    // 区分于earning diamond

    @Expose
    @SerializedName("giftIconUrl")
    public String giftIconUrl;

    @Expose
    @SerializedName("giftBroadCastUrl")
    public String giftBroadCastUrl;

    /**
     * Can be null after parsing or unparcelling; getPhotoList guards against that.
     */
    @Expose
    @SerializedName("photoList")
    public ArrayList<StickerItem> photoList;

    public List<StickerItem> getPhotoList() {
        // For a null field this returns Collections.emptyList(), which is immutable, so calling
        // add on it throws UnsupportedOperationException. Otherwise it returns the field itself.
        return photoList == null ? Collections.<StickerItem>emptyList() : photoList;
    }

    public UserInfo() {
    }

    /**
     * Returns true only when the account is at most one day old and SettingsHandler does not
     * already count this user as old for the given type. The call then marks the user as old for
     * that type.
     */
    public boolean isFirst(NewComerType type) {

        // Integer division cuts milliseconds down to whole seconds, matching ctime.
        long now = new Date().getTime() / 1000;

        //有可能本地时间被修改了，所以只要 now - ctime 在 0 ~ 一天 范围内就认为是新用户
        long diff = now - ctime;
        boolean newComer;
        // Locking on the class makes the check and the mark one step for every thread calling
        // isFirst on any instance. Without the lock, two threads could both read not-old and both
        // return true.
        synchronized (UserInfo.class) {
            // With ctime at now - 3600, diff is 3600, which is in range, so the result is true if
            // the type is not yet marked. A diff of -5 (clock behind ctime) or 90000 (over a day)
            // gives false.
            newComer = !(diff < 0 || diff > SECONDS_IN_ONE_DAY) && !(SettingsHandler.isOldUser(this, type));
            // The mark is written even when newComer is false, for example for an account older
            // than a day.
            SettingsHandler.markOldUser(this, type);
        }

        return newComer;
    }


    public long getAudience() {
        return audience;
    }


    public long getBalance() {
        return balance;
    }

    public void setBalance(long balance) {
        this.balance = balance;
        // The post comes after the assignment, so a subscriber calling getBalance sees the new
        // value. The event carries this record's uid.
        EventBus.getDefault().post(new TimedAssetChange(AssetChangeType.blance_changed, uid, true));
    }

    public long getGameAndBalance() {
        // gameCoin is a static value on PersonalInfoHandler, shared across instances. With balance
        // 100 and gameCoin 50 this returns 150.
        return balance + PersonalInfoHandler.gameCoin;
    }


    public String getLocation() {
        return location;
    }

    public long getRemainedHQMBeans(){
        return remainedHQMBeans;
    }

    public boolean isFirstDayInNewUser() {
        // Strict less-than: with ctime 1000, this is true while now is at most 87399. There is no
        // lower bound, so a clock set before ctime also gives true, unlike isFirst.
        return (System.currentTimeMillis() / 1000) < (ctime + SECONDS_IN_ONE_DAY);
    }

    public boolean isSevenDayInNewUser() {
        // Same test as above over 7 * 86,400 = 604,800 seconds.
        return (System.currentTimeMillis() / 1000) < (ctime + 7 * SECONDS_IN_ONE_DAY);
    }

    public boolean isCoverUpdated() {
        return isCoverUpdated;
    }

    public boolean isNicknameUpdated() {
        return isNicknameUpdated;
    }

    public void setCoverUpdated(boolean coverUpdated) {
        isCoverUpdated = coverUpdated;
    }

    public void setTickets(long tickets) {
        this.tickets = tickets;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.uid);
        dest.writeString(this.nickName);
        dest.writeString(this.portraitUrl);
        dest.writeLong(this.audience);
        dest.writeString(this.location);
        dest.writeString(this.coverUrl);
        dest.writeLong(this.level);
        dest.writeLong(this.experiences);
        dest.writeLong(this.experiencesForNextLevel);
        dest.writeString(this.description);
        dest.writeString(this.birthday);
        // Written with writeInt, so the reader uses readInt for this slot.
        dest.writeInt(this.gender);
        dest.writeLong(this.tickets);
        dest.writeLong(this.spends);
        dest.writeString(this.hometown);
        dest.writeString(this.profession);
        dest.writeLong(this.followed);
        dest.writeLong(this.followers);
        dest.writeLong(this.relationship);
        dest.writeLong(this.streamId);
        dest.writeLong(this.recordedStreams);
        dest.writeLong(this.balance);
        dest.writeLong(this.remainedMBeans);
        dest.writeLong(this.remainedHQMBeans);
        dest.writeLong(this.accumulatedMBeans);
        dest.writeByte(this.isNicknameUpdated ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCoverUpdated ? (byte) 1 : (byte) 0);
        dest.writeInt(this.medalId);
        dest.writeLong(this.vDiamonds);
        dest.writeLong(this.accumulatedVDiamonds);
        dest.writeLong(this.ctime);
        dest.writeLong(this.experiencesForCurrentLevel);
        dest.writeInt(this.perform_level);
        dest.writeLong(this.perform_experiences);
        dest.writeLong(this.performExpForCurrentLevel);
        dest.writeLong(this.performExpForNextLevel);
        dest.writeInt(this.isAdmin);
        dest.writeString(this.frameUrl2);
        dest.writeString(this.cardFrameUrl2);
        dest.writeString(this.giftIconUrl);
        dest.writeString(this.giftBroadCastUrl);
        // writeList also accepts null, and readArrayList then returns null. getPhotoList still
        // gives an empty list in that case.
        dest.writeList(this.photoList);
        dest.writeString(this.customId);
        dest.writeInt(this.invisible);
        dest.writeInt(this.roomBorderId);
        dest.writeInt(this.commentId);
        dest.writeInt(this.commentId2);
        dest.writeInt(this.idDress);
        dest.writeInt(this.otherBkId);
        dest.writeInt(this.cardBkId);
    }

    /**
     * Must mirror writeToParcel slot for slot; reading one slot out of order shifts every later
     * field.
     */
    protected UserInfo(Parcel in) {
        this.uid = in.readLong();
        this.nickName = in.readString();
        this.portraitUrl = in.readString();
        this.audience = in.readLong();
        this.location = in.readString();
        this.coverUrl = in.readString();
        this.level = in.readLong();
        this.experiences = in.readLong();
        this.experiencesForNextLevel = in.readLong();
        this.description = in.readString();
        this.birthday = in.readString();
        this.gender = in.readInt();
        this.tickets = in.readLong();
        this.spends = in.readLong();
        this.hometown = in.readString();
        this.profession = in.readString();
        this.followed = in.readLong();
        this.followers = in.readLong();
        this.relationship = in.readLong();
        this.streamId = in.readLong();
        this.recordedStreams = in.readLong();
        this.balance = in.readLong();
        this.remainedMBeans = in.readLong();
        this.remainedHQMBeans = in.readLong();
        this.accumulatedMBeans = in.readLong();
        this.isNicknameUpdated = in.readByte() != 0;
        this.isCoverUpdated = in.readByte() != 0;
        this.medalId = in.readInt();
        this.vDiamonds = in.readLong();
        this.accumulatedVDiamonds = in.readLong();
        this.ctime = in.readLong();
        this.experiencesForCurrentLevel = in.readLong();
        this.perform_level = in.readInt();
        this.perform_experiences = in.readLong();
        this.performExpForCurrentLevel = in.readLong();
        this.performExpForNextLevel = in.readLong();
        this.isAdmin = in.readInt();
        this.frameUrl2 = in.readString();
        this.cardFrameUrl2 = in.readString();
        this.giftIconUrl = in.readString();
        this.giftBroadCastUrl = in.readString();
        // The StickerItem class loader is passed so the list elements can be recreated. The result
        // is cast to ArrayList without a type check on its elements.
        this.photoList = (ArrayList<StickerItem>) in.readArrayList(StickerItem.class.getClassLoader());
        this.customId = in.readString();
        this.invisible = in.readInt();
        this.roomBorderId = in.readInt();
        this.commentId = in.readInt();
        this.commentId2 = in.readInt();
        this.idDress = in.readInt();
        this.otherBkId = in.readInt();
        this.cardBkId = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
        @Override
        public UserInfo createFromParcel(Parcel source) {
            return new UserInfo(source);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    /**
     * Passed with this record to SettingsHandler in isFirst, so each kind of first-time check is
     * asked and marked under its own type.
     */
    public enum NewComerType {
        CHAT,
        GIFT,
        LIVE
    }

    public String getVipBeginTimeStr() {
        // Seconds times 1000 gives the millisecond timestamp that is formatted as day-month-year;
        // the other three date getters work the same way.
        return DateUtils2.formatTimestampIfSet(vipBeginTime * 1000, "dd-MM-yyyy");
    }

    public String getVipEndTimeStr() {
        return DateUtils2.formatTimestampIfSet(vipEndTime * 1000, "dd-MM-yyyy");
    }


    public String getSVipBeginTimeStr() {
        return DateUtils2.formatTimestampIfSet(svipBeginTime * 1000, "dd-MM-yyyy");
    }

    public String getSVipEndTimeStr() {
        return DateUtils2.formatTimestampIfSet(svipEndTime * 1000, "dd-MM-yyyy");
    }

    /**
     * Integer.MAX_VALUE when the response did not include vipRemainDays, or when the object came
     * from a Parcel.
     */
    public int getVipRemainDays() {
        return vipRemainDays;
    }

    public int getSvipRemainDays() {
        return svipRemainDays;
    }

    public long getvDiamonds() {
        return vDiamonds;
    }

}
