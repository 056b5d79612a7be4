/*
 * Describes a popup's look and payment setup as read from JSON: prizes, style lists for each text
 * block and button, colours, icons and channel products. Only the eight string fields pass through
 * a Parcel. The lists and channelPay are left null in an instance rebuilt from one.
 */
package chat.meme.inke.operate_activity.bean;

import android.os.Parcel;
import android.os.Parcelable;

import chat.meme.inke.pay.simple_pay.SimpleProductInfo;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.TreeMap;

public class OperaPopupConfig implements Parcelable {
    /**
     * One entry per prize, each with an icon and name styles.
     */
    @Expose
    @SerializedName("prize")
    public List<OperaPrizeItem> prizes;
    /**
     * The detailNCss lists run from 1 to 8. Each holds styled text pieces of content, size and
     * colour for one detail block.
     */
    @Expose
    @SerializedName("detail1Css")
    public List<OperaCssStyle> detail1Css;
    @Expose
    @SerializedName("detail2Css")
    public List<OperaCssStyle> detail2Css;
    @Expose
    @SerializedName("detail3Css")
    public List<OperaCssStyle> detail3Css;
    @Expose
    @SerializedName("detail4Css")
    public List<OperaCssStyle> detail4Css;
    @Expose
    @SerializedName("detail5Css")
    public List<OperaCssStyle> detail5Css;
    @Expose
    @SerializedName("detail6Css")
    public List<OperaCssStyle> detail6Css;

    @Expose
    @SerializedName("detail7Css")
    public List<OperaCssStyle> detail7Css;
    @Expose
    @SerializedName("detail8Css")
    public List<OperaCssStyle> detail8Css;

    @Expose
    @SerializedName("helpCss")
    public List<OperaCssStyle> helpCss;
    @Expose
    @SerializedName("helpTitleCss")
    public List<OperaCssStyle> helpTitleCss;
    @Expose
    @SerializedName("btnPayCss")
    public List<OperaCssStyle> btnPayCss;
    @Expose
    @SerializedName("btnConfirmCss")
    public List<OperaCssStyle> btnConfirmCss;
    @Expose
    @SerializedName("btnRuleCss")
    public List<OperaCssStyle> btnRuleCss;

    /**
     * depositId and depositKey are plain strings and travel through the Parcel.
     */
    @Expose
    @SerializedName("depositId")
    public String depositId;
    @Expose
    @SerializedName("depositKey")
    public String depositKey;
    @Expose
    @SerializedName("exitColor")
    public String exitColor;

    @Expose
    @SerializedName("ruleColor")
    public String ruleColor;
    @Expose
    @SerializedName("retColor")
    public String retColor;
    @Expose
    @SerializedName("bgIcon")
    public String bgIcon;

    @Expose
    @SerializedName("frameBgIcon")
    public String frameBgIcon;

    @Expose
    @SerializedName("btnColor")
    public String btnColor;

    /**
     * A TreeMap keeps its channel keys in sorted string order, so iteration runs in key order, not
     * JSON order.
     */
    @Expose
    @SerializedName("channelPay")
    public TreeMap<String, SimpleProductInfo> channelPay;

    /**
     * Reads the strings in the order writeToParcel writes them, from depositId to btnColor. The
     * two methods must change together.
     */
    protected OperaPopupConfig(Parcel in) {
        depositId = in.readString();
        depositKey = in.readString();
        exitColor = in.readString();
        ruleColor = in.readString();
        retColor = in.readString();
        bgIcon = in.readString();
        frameBgIcon = in.readString();
        btnColor = in.readString();
    }

    /**
     * Writes only the eight strings. The prize, style and channelPay fields are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(depositId);
        dest.writeString(depositKey);
        dest.writeString(exitColor);
        dest.writeString(ruleColor);
        dest.writeString(retColor);
        dest.writeString(bgIcon);
        dest.writeString(frameBgIcon);
        dest.writeString(btnColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds instances through the protected Parcel constructor.
     */
    public static final Creator<OperaPopupConfig> CREATOR = new Creator<OperaPopupConfig>() {
        @Override
        public OperaPopupConfig createFromParcel(Parcel in) {
            return new OperaPopupConfig(in);
        }

        @Override
        public OperaPopupConfig[] newArray(int size) {
            return new OperaPopupConfig[size];
        }
    };

    /**
     * The JSON key name1Css fills nameCss.
     */
    public static class OperaPrizeItem {
        @Expose
        @SerializedName("icon")
        public String icon;

        @Expose
        @SerializedName("name1Css")
        public List<OperaCssStyle> nameCss;;
    }

    /**
     * The fields have package access, so only code in this package reads them directly.
     */
    public static class OperaCssStyle {
        @Expose
        @SerializedName("content")
        String content;
        @Expose
        @SerializedName("size")
        int size;
        @Expose
        @SerializedName("color")
        String color;
    }
}
