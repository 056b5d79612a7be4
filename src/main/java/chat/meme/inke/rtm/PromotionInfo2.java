/*
 * Holds one promotion notice as mapped by Gson from JSON fields, and turns its raw strings into
 * enums and a localized text. getApplicable and getType scan the enum values for a constant whose
 * getDescription equals the stored string. When nothing matches they fall back to a fixed default,
 * so a missing or unknown value never yields null.
 */
package chat.meme.inke.rtm;

import android.text.TextUtils;

import chat.meme.inke.schema.PromotionApplicable;
import chat.meme.inke.schema.PromotionType;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * 通知
 */

public class PromotionInfo2 {

    @SerializedName("activityId")
    @Expose
    private String activityId;

    /**
     * 通知类型
     **/
    @SerializedName("type")
    @Expose
    private String type;

    @SerializedName("payload")
    @Expose
    private String payload;

    /**
     * 触发后打开的网页链接
     **/
    @SerializedName("url")
    @Expose
    private String url;

    /**
     * 状态
     **/
    @SerializedName("status")
    @Expose
    private String status;

    /**
     * 适用对象
     **/
    @SerializedName("applicable")
    @Expose
    private String applicable;

    /**
     * 描述
     **/
    @SerializedName("description")
    @Expose
    private HashMap<String, String> description = new HashMap<>();

    /**
     * 图标url
     **/
    @SerializedName("iconUrl")
    @Expose
    private String iconUrl;

    @SerializedName("action")
    @Expose
    public String action;

    /**
     * Defaults to TYPE_EVERYONE when applicable is null or matches no description; the first
     * matching constant wins.
     */
    public PromotionApplicable getApplicable() {
        PromotionApplicable detectType = PromotionApplicable.TYPE_EVERYONE;

        for (PromotionApplicable type : PromotionApplicable.values()) {
            if (type.getDescription().equals(applicable)) {
                detectType = type;
                break;
            }
        }
        return detectType;
    }

    /**
     * Returns the text for language, else the "en" text when that entry is missing or empty, and
     * null if neither exists; e.g. {"en":"Hi"} asked for "fr" gives "Hi".
     */
    public String getLocalizedDescription(String language) {
        String desc = description.get(language);
        if (TextUtils.isEmpty(desc)) {
            desc = description.get("en");
        }
        return desc;
    }


    /**
     * Same scan as getApplicable, but a null or unmatched type gives TYPE_UNKNOWN.
     */
    public PromotionType getType() {
        PromotionType type = PromotionType.TYPE_UNKNOWN;
        for (PromotionType ptType : PromotionType.values()) {
            if (ptType.getDescription().equals(this.type)) {
                type = ptType;
                break;
            }
        }
        return type;
    }

    public String getUrl() {
        return url;
    }
}
