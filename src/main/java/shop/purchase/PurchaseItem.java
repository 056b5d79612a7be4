/*
 * Purchase record filled from JSON by Gson and passed between Android components as a Parcelable.
 * Its desc field holds localized text, which getDescForLocale parses once into a per-language map
 * and looks up by the app's current language. The Parcel constructor must read fields in exactly
 * the order writeToParcel writes them.
 */
package shop.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LocaleHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

public class PurchaseItem implements Parcelable {


    @Expose
    @SerializedName("buyId")
    public int buyId;

    @Expose
    @SerializedName("orderId")
    public String orderId;

    @Expose
    @SerializedName("tag")
    public String tag;

    @Expose
    @SerializedName("mtag")
    public String mtag;

    @Expose
    @SerializedName("time")
    public String time;

    @Expose
    @SerializedName("desc")
    public String desc;

    @Expose
    @SerializedName("pic")
    public String pic;

    @Expose
    @SerializedName("mcoin")
    public int mcoin;

    @Expose
    @SerializedName("isUse")
    public boolean isUse;

    @Expose
    @SerializedName("isScreen")
    public boolean isScreen;

    @Expose
    @SerializedName("ShopType")
    public int shopType;

    /**
     * transient keeps this cache out of Gson, and it is not parcelled either, so it is rebuilt on
     * first use after deserialising or unparcelling.
     */
    private transient HashMap<String, String> descMap;

    public String getDescForLocale(){
        // Parsed only on the first call, so later changes to desc are not seen; a language with no
        // entry yields null.
        if(descMap == null){
            descMap = new HashMap<>();
            CommonUtils.parseLocalizedJson(desc, descMap);
        }

        return descMap.get(LocaleHelper.getAppLanguage());
    }


    public PurchaseItem() {
    }

    @Override
    public int describeContents() {
        // 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.buyId);
        dest.writeString(this.orderId);
        dest.writeString(this.tag);
        dest.writeString(this.mtag);
        dest.writeString(this.time);
        dest.writeString(this.desc);
        dest.writeString(this.pic);
        dest.writeInt(this.mcoin);
        // Booleans go as a byte, 1 or 0, and the constructor maps any nonzero byte back to true.
        dest.writeByte(this.isUse ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isScreen ? (byte) 1 : (byte) 0);
        dest.writeInt(this.shopType);
    }

    /**
     * Reads in writeToParcel's order: int, six strings, int, two bytes, int. Reordering one method
     * without the other shifts every later field.
     */
    protected PurchaseItem(Parcel in) {
        this.buyId = in.readInt();
        this.orderId = in.readString();
        this.tag = in.readString();
        this.mtag = in.readString();
        this.time = in.readString();
        this.desc = in.readString();
        this.pic = in.readString();
        this.mcoin = in.readInt();
        this.isUse = in.readByte() != 0;
        this.isScreen = in.readByte() != 0;
        this.shopType = in.readInt();
    }

    /**
     * Required by Parcelable; the platform uses it to rebuild items and arrays from a Parcel.
     */
    public static final Creator<PurchaseItem> CREATOR = new Creator<PurchaseItem>() {
        @Override
        public PurchaseItem createFromParcel(Parcel source) {
            return new PurchaseItem(source);
        }

        @Override
        public PurchaseItem[] newArray(int size) {
            return new PurchaseItem[size];
        }
    };
}
