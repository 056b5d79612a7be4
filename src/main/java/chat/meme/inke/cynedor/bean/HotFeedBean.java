/*
 * Gson response model for the home feed, nested as HotFeedBean.data → HotData.list of FeedSection
 * → FeedSection.list of HotFeedItem. Each section carries a title block, layout codes, a
 * background image and its items. Each item carries display fields, an optional StreamFeed in ext
 * and an optional Live1v1Ext. Annotated fields are filled from the JSON keys named in
 * @SerializedName. The transient fields on FeedSection are skipped by Gson and are set only on the
 * client. Holders read items here: BannerHolder uses coverUrl, schema and code, and ColumnHolder
 * uses most of the rest.
 */
package chat.meme.inke.cynedor.bean;

import androidx.annotation.Keep;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Objects;

/**
 * 首页直播流信息
 */
public class HotFeedBean extends JavaBaseResponse {
    /**
     * Null when the response has no "data" key, so callers check it before reading sections.
     */
    @Expose
    @SerializedName("data")
    public HotData data;
    /**
     * Nested payload for items that carry one-on-one call data. It does not override equals, so
     * HotFeedItem.equals compares two of these by reference, not by value.
     */
    public static class Live1v1Ext{
        @Expose
        @SerializedName("status")
        public int status;

        @Expose
        @SerializedName("uid")
        public long uid;

        /**
         *声音价格
         */
        @Expose
        @SerializedName("voicePrice")
        public int voicePrice;

        /**
         * 视频价格
         */
        @Expose
        @SerializedName("videoPrice")
        public int videoPrice;

        /**
         * 是否认证
         */
        @Expose
        @SerializedName("certify")
        public int certify;

        @Expose
        @SerializedName("level")
        public String level;

    }

    /**
     * One cell in a section. ext is the live-stream payload, and several helpers here return false
     * when it is null instead of throwing.
     */
    public static class HotFeedItem {
        /**
         * 条目类型
         */
        @Expose
        @SerializedName("type")
        public String type;
        /**
         * 直播间封面
         */
        @Expose
        @SerializedName("coverUrl")
        public String coverUrl;
        /**
         * 直播间图标
         */
        @Expose
        @SerializedName("iconImage")
        public String iconImage;
        /**
         * 图片位置
         */
        @Expose
        @SerializedName("iconPosition")
        public int iconPosition;
        /**
         * 直播间名称
         */
        @Expose
        @SerializedName("name")
        public String name;
        /**
         * 跳转协议
         */
        @Expose
        @SerializedName("schema")
        public String schema;
        /**
         * 数据
         */
        @Expose
        @SerializedName("ext")
        public StreamFeed ext;

        @Expose
        @SerializedName("live1v1Ext")
        public Live1v1Ext live1v1Ext;


        /**
         * 子类型
         */
        @Expose
        @SerializedName("subType")
        public int subType;

        /**
         * BannerHolder sends this value as the item key in the "banner_click" analytics event.
         */
        @Expose
        @SerializedName("code")
        public String code;

        /**
         * 动态头像开关，"1" 表示开启
         */
        @Expose
        @SerializedName("isDynamicPic")
        public String isDynamicPic = "1";

        /**
         * 动态头像
         */
        @Expose
        @SerializedName("guestPics")
        public List<String> guestPics;
        /**
         * 当前游戏ID
         */
        @Expose
        @SerializedName("gameIds")
        public String gameIds;

        /**
         * Null-safe shortcut. With no ext it returns false, and otherwise it returns what ext
         * reports.
         */
        public boolean hasVipBorder() {
            if (ext == null) {
                return false;
            }
            return ext.isVipBorder();
        }

        /**
         * 比对方法
         */
        @Override
        public boolean equals(Object o) {
            // Compares display fields only, not ext or gameIds. Two items that differ only in
            // stream data or game ids therefore count as equal, and live1v1Ext counts as equal
            // only when both refer to the same object or both are null.
            if (this == o) {
                return true;
            }

            // getClass rather than instanceof, so an instance of a subclass never equals a plain
            // HotFeedItem.
            if (o == null || getClass() != o.getClass()) {
                return false;
            }

            HotFeedItem item = (HotFeedItem) o;
            if (iconPosition != item.iconPosition) {
                return false;
            }

            if (subType != item.subType) {
                return false;
            }

            if (!Objects.equals(type, item.type)) {
                return false;
            }

            if (!Objects.equals(coverUrl, item.coverUrl)) {
                return false;
            }

            if (!Objects.equals(iconImage, item.iconImage)) {
                return false;
            }

            if (!Objects.equals(name, item.name)) {
                return false;
            }
            if (!Objects.equals(schema, item.schema)) {
                return false;
            }

            if (!Objects.equals(code, item.code)) {
                return false;
            }
            if (!Objects.equals(isDynamicPic, item.isDynamicPic)) {
                return false;
            }
            if (!Objects.equals(live1v1Ext, item.live1v1Ext)) {
                return false;
            }

            if (!Objects.equals(guestPics, item.guestPics)) {
                return false;
            }

            return true;
        }

        public boolean isSubType5() {
            return subType == 5;
        }

        public boolean isSubType2() {
            return subType == 2;
        }

        /**
         * 动态头像是否开启
         */
        public boolean isDynamicPicOn() {
            // Putting the constant first gives false, not an exception, when the field is null.
            // Any value other than exactly "1" counts as off.
            return "1".equals(this.isDynamicPic);
        }
    }

    /**
     * 版块标题
     */
    public static class FeedTitle {
        /**
         * 标题名
         */
        @Expose
        @SerializedName("text")
        public String text;
        /**
         * 查看更多
         */
        @Expose
        @SerializedName("moreText")
        public String moreText;

        /**
         * 更多跳转协议
         */
        @Expose
        @SerializedName("moreSchema")
        public String moreSchema;

        /**
         * 标题图标
         */
        @Expose
        @SerializedName("icon")
        public String icon;

        /**
         * 国家和地区编码
         */
        @Expose
        @SerializedName("region")
        public String region;
    }


    /**
     * 版块区域
     */
    public static class FeedSection {
        /***
         * 标题
         */
        @Expose
        @SerializedName("title")
        public FeedTitle title;

        /**
         * Items shown in this section. BannerHolder returns early without binding when this is
         * null or empty.
         */
        @Expose
        @SerializedName("list")
        public List<HotFeedItem> list;

        /*
         *布局形式
         */
        @Expose
        @SerializedName("layoutType")
        public String layoutType;

        /**
         * 布局类型
         */
        @Expose
        @SerializedName("layout")
        public int layout;
        @Expose
        @SerializedName("layoutSubType")
        public int layoutSubType;

        /**
         * 背景图片url
         */
        @Expose
        @SerializedName("bgImage")
        public String bgImage;

        /**
         * Neither field is read from JSON, because Gson skips transient fields. status stays 0
         * until client code sets it to 1. cachedFlag is a Boolean, so null can mean "not set",
         * which is distinct from false.
         */
        public transient int status = 0;     //status 1-数据就绪
        public transient Boolean cachedFlag = null;

        /**
         * 状态是否OK
         */
        public boolean isStatusReady() {
            return status == 1;
        }

        /**
         * Compares the raw layout code from the response with 2.
         */
        public boolean isLayoutTwo() {
            return layout == 2;
        }

    }

    /**
     * 热门区域
     */
    @Keep
    public static class HotData {
        /**
         * 版块item
         */
        public List<FeedSection> list;
    }
}
