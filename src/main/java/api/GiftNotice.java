/*
 * Gson model for a gift notice. @Expose and @SerializedName map snake_case JSON keys such as
 * "fragment_name" onto these fields. The class and its nested NoticeBatchItem both implement
 * Serializable, so the whole object, batch list included, can go through Java serialization.
 */
package api;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 礼物公告消息
 */
public class GiftNotice implements Serializable {
    /** 消息显示语言 */
    @Expose
    @SerializedName("locale")
    private String locale;
    @Expose
    @SerializedName("title")
    private String title;
    /** 面板动作 */
    @Expose
    @SerializedName("action")
    private String action;
    /** 面板名称 */
    @Expose
    @SerializedName("fragment_name")
    public String fragmentName;
    /** 全局提示语 */
    @Expose
    @SerializedName("global_tips")
    public String globalTips;
    /** 角标文字 */
    @Expose
    @SerializedName("badge_text")
    public String badgeText;
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("remark")
    public String remark;

    /**
     * Stays null when the JSON has no "batch" key, because Gson leaves absent fields at their
     * default.
     */
    @Expose
    @SerializedName("batch")
    public List<NoticeBatchItem> batch;

    /**
     * 批量通知的列表项
     */
    public static class NoticeBatchItem implements Serializable {
        /**
         * Defaults to 0 when the key is absent from the JSON.
         */
        @Expose
        @SerializedName("number")
        public int number;
        @Expose
        @SerializedName("title")
        public String title;
        @Expose
        @SerializedName("message")
        public String message;
    }
}
