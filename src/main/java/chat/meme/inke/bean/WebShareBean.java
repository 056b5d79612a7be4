/*
 * Carries a web page's share request: URL, title, target channel, share type, description, anchor
 * id, an HQ flag and an optional nested WxShareInfo block. The CHANNEL_ constants give the exact
 * strings the channel field may hold. Both the outer class and WxShareInfo print themselves as
 * JSON through JsonUtils in toString.
 */
package chat.meme.inke.bean;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WebShareBean {

    @Expose
    @SerializedName("url")
    public String url;

    @Expose
    @SerializedName("title")
    public String title;

    @Expose
    @SerializedName("channel")
    public String channel;

    @Expose
    @SerializedName("shareType")
    public String shareType;

    @Expose
    @SerializedName("description")
    public String description;

    @Expose
    @SerializedName("anchorId")
    public long anchorId;

    /**
     * Null unless the incoming JSON has a "wxshare" object or a caller assigns one.
     */
    @Expose
    @SerializedName("wxshare")
    public WxShareInfo wxshare;

    /**
     * The outer class has only the implicit no-argument constructor, so Gson runs this initializer
     * and the flag stays false when the JSON omits "isHqShare".
     */
    @Expose
    @SerializedName("isHqShare")
    public boolean isHqShare = false;

    /**
     * Exact, case-differing string values for the channel field. For example, "Wechat" is
     * capitalized while "weibo" and "qq" are lower case, and the copy channel contains a space.
     */
    public static final String CHANNEL_WECHAT = "Wechat";
    public static final String CHANNEL_MOMENTS = "Moments";
    public static final String CHANNEL_weibo = "weibo";
    public static final String CHANNEL_qq = "qq";
    public static final String CHANNEL_Twitter = "Twitter";
    public static final String CHANNEL_Instagram = "Instagram";
    public static final String CHANNEL_LINE = "LINE";
    public static final String CHANNEL_FB = "Facebook";
    public static final String CHANNEL_Messenger = "Messenger";
    public static final String CHANNEL_COPY = "Copy Link";
    public static final String CHANNEL_Whatsapp = "Whatsapp";

    public String getUrl() {
        return url;
    }

    public WxShareInfo getWxshare() {
        return wxshare;
    }

    /**
     * Serializes the whole bean, including any nested wxshare, so the output is JSON rather than a
     * field dump.
     */
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }

    /**
     * Share data in the WeChat-specific form. The three constructors differ in which image source
     * they fill: none, the remote img string, or a local imgResource id. mtitle is filled only by
     * deserialization or direct assignment.
     */
    public static class WxShareInfo {
        @Expose
        @SerializedName("wxurl")
        public String wxurl;

        @Expose
        @SerializedName("title")
        public String title;

        @Expose
        @SerializedName("mtitle")
        public String mtitle;

        @Expose
        @SerializedName("img")
        public String img;

        @Expose
        @SerializedName("description")
        public String description;

        /**
         * Unlike its siblings, this field has no Gson annotations. It is set only by the
         * constructor that takes an int image, and it stays 0 otherwise.
         */
        public int imgResource;

        /**
         * Leaves title, mtitle, img and imgResource at null or 0.
         */
        public WxShareInfo(String wxurl, String description) {
            this.wxurl = wxurl;
            this.description = description;
        }

        /**
         * Uses a remote image string; imgResource remains 0.
         */
        public WxShareInfo(String wxurl, String title, String description, String img) {
            this.wxurl = wxurl;
            this.title = title;
            this.description = description;
            this.img = img;
        }

        /**
         * Uses a local image resource id; img remains null.
         */
        public WxShareInfo(String wxurl, String title, String description, int imgResource) {
            this.wxurl = wxurl;
            this.title = title;
            this.description = description;
            this.imgResource = imgResource;
        }


        public String getDescription() {
            return description;
        }

        public String getImg() {
            return img;
        }

        public int getImgResource() {
            return imgResource;
        }

        public String getTitle() {
            return title;
        }

        public String getWxurl() {
            return wxurl;
        }


        /**
         * Serializes only this nested object through JsonUtils.
         */
        @Override
        public String toString() {
            return JsonUtils.toJson(this);
        }
    }
}
