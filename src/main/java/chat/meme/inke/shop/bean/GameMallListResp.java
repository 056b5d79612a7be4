/*
 * Gson response for the game mall, holding item lists by category, banners, an order id and a
 * title string. Every field carries @Expose, so a Gson instance that requires @Expose still maps
 * them. GameMallItem and UserBackgroundInfo share the same field set but are separate types.
 * PropCardInfo extends GameMallItem with transient fields that Gson skips in both directions.
 */
package chat.meme.inke.shop.bean;

import chat.meme.inke.home.banner.BannerBean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GameMallListResp {
    @Expose
    @SerializedName("medals")
    public List<GameMallItem> medals;

    @Expose
    @SerializedName("headFrames")
    public List<GameMallItem> headFrames;

    @Expose
    @SerializedName("propCards")
    public List<PropCardInfo> propCards;

    @Expose
    @SerializedName("bigFansEnters")
    public List<GameMallItem> bigFansEnters;

    @Expose
    @SerializedName("userBackgrounds")
    public List<UserBackgroundInfo> userBackgrounds;

    @Expose
    @SerializedName("banners")
    public List<BannerBean> banners;

    @Expose
    @SerializedName("orderId")
    public String orderId;

    @Expose
    @SerializedName("bigFansEntersBuyTitle")
    public String bigFansEntersBuyTitle;

    /**
     * One item that can be bought. ShopCardBuyDialog sends buyId to the buy call, shows mcoin as
     * the price, mtag as the tag and expire as the time text, and picks the dialog title from
     * isUse.
     */
    public static class GameMallItem {
        @Expose
        @SerializedName("buyId")
        public int buyId;
        @Expose
        @SerializedName("pid")
        public int pid;
        @Expose
        @SerializedName("tag")
        public String tag;
        @Expose
        @SerializedName("mtag")
        public String mtag;
        @Expose
        @SerializedName("gtag")
        public String gtag;
        @Expose
        @SerializedName("expire")
        public String expire;
        @Expose
        @SerializedName("desc")
        public String desc;
        /**
         * ShopCardBuyDialog stops a purchase when this value is negative, and otherwise compares
         * it with the cached mcoin balance.
         */
        @Expose
        @SerializedName("mcoin")
        public int mcoin;
        @Expose
        @SerializedName("gcoin")
        public int gcoin;
        @Expose
        @SerializedName("isUse")
        public boolean isUse;

    }

    /**
     * Same keys as GameMallItem. ShopCardBuyDialog always buys these with shop type 2.
     */
    public static class UserBackgroundInfo {
        @Expose
        @SerializedName("buyId")
        public int buyId;
        @Expose
        @SerializedName("pid")
        public int pid;
        @Expose
        @SerializedName("tag")
        public String tag;
        @Expose
        @SerializedName("mtag")
        public String mtag;
        @Expose
        @SerializedName("gtag")
        public String gtag;
        @Expose
        @SerializedName("expire")
        public String expire;
        @Expose
        @SerializedName("desc")
        public String desc;
        @Expose
        @SerializedName("mcoin")
        public int mcoin;
        @Expose
        @SerializedName("gcoin")
        public int gcoin;
        @Expose
        @SerializedName("isUse")
        public boolean isUse;
    }

    public static class PropCardInfo extends GameMallItem {
        /**
         * These fields are transient, so Gson neither reads nor writes them; code must fill them
         * after parsing.
         */
        public transient String propName;
        public transient String propTag;
        public transient int propCount;
        public transient int propDuration;
    }
}
