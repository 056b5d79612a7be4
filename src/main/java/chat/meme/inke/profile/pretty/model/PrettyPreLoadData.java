/*
 * Models the preload payload: share info, prop cards, recommended casters, skin resources, and
 * lists of head borders, nickname backgrounds, medals and full-screen effects. Localized text is
 * resolved in two ways. The static getTag resolves labelDesc maps by locale tag, with an English
 * fallback. Description strings are parsed once by CommonUtils.parseLocalizedJson into a transient
 * cache on each object and read by app language, with no fallback.
 */
package chat.meme.inke.profile.pretty.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import chat.meme.inke.theme.skin.SkinRes;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LocaleHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.google.gson.internal.LinkedTreeMap;

import java.util.HashMap;
import java.util.List;

@Keep
public class PrettyPreLoadData {

    /**
     * Holds share text and link under explicitly mapped content and url keys.
     */
    public ShareInfo2 shareInfo;

    public List<CPCard> propList;

    public static class ShareInfo2 {

        @Expose
        @SerializedName("content") // 分享内容
        public String content;
        @Expose
        @SerializedName("url") // 分享url
        public String url;
    }

    /**
     * Resolves a localized label from a language-keyed map. A null map gives null; otherwise the
     * entry for LocaleHelper.getLocaleTag() is tried first.
     */
    public static String getTag(LinkedTreeMap<String, String> tagMap) {
        if(tagMap == null) {
            return null;
        }
        String tag = tagMap.get(LocaleHelper.getLocaleTag());
        // 如果当前多语言没有对应则默认展示英文
        if (TextUtils.isEmpty(tag)) {
            // Example: the map {"en": "Hot"} with no entry for the current tag returns "Hot"; if
            // "en" is also missing, the result is null.
            tag = tagMap.get("en");
        }
        return tag;
    }

    /**
     * 头像框
     */
    @Keep
    public static class PortraitBorderData {

        public int id;

        public String description;

        public String pic3;

        /**
         * This cache is filled on the first getLocalizedDescription call; being transient, Gson
         * leaves it alone, so a parsed object starts with null and parses on demand.
         */
        private transient HashMap<String, String> localizedDescriptionMap = null;

        @Expose
        @SerializedName("labelDesc")
        public LinkedTreeMap<String, String> labelDesc;

        /**
         * Parses description once through CommonUtils.parseLocalizedJson, then looks up the app
         * language. Later changes to description are not seen, because the cache is never rebuilt,
         * and a missing language returns null, since HashMap.get has no English fallback here.
         */
        public String getLocalizedDescription() {
            if (localizedDescriptionMap == null) {
                localizedDescriptionMap = new HashMap<>();
                CommonUtils.parseLocalizedJson(description, localizedDescriptionMap);
            }
            return localizedDescriptionMap.get(LocaleHelper.getAppLanguage());
        }

        public String getTag() {
            return PrettyPreLoadData.getTag(labelDesc);
        }
    }

    /**
     * 昵称背景
     */
    public static class BackgroundData {

        @Expose
        @SerializedName("id")
        public int id;
        @Expose
        @SerializedName("description")
        public String description;
        @Expose
        @SerializedName("pic1")
        public String pic1;
        @Expose
        @SerializedName("pic2")
        public String pic2;
        @Expose
        @SerializedName("borderColor")
        public String borderColor;
        /**
         * beginAt and endAt are int, unlike the long endTime fields in the usable-item models.
         */
        @Expose
        @SerializedName("beginAt")
        public int beginAt;
        @Expose
        @SerializedName("endAt")
        public int endAt;
        @Expose
        @SerializedName("labelDesc")
        public LinkedTreeMap<String, String> labelDesc;

        private transient HashMap<String, String> localizedDescriptionMap = null;

        /**
         * Uses the same lazy cache as PortraitBorderData.getLocalizedDescription: parsed once from
         * description, read by app language, null when the language is absent.
         */
        public String getLocalizedDescription3() {
            if (localizedDescriptionMap == null) {
                localizedDescriptionMap = new HashMap<>();
                CommonUtils.parseLocalizedJson(description, localizedDescriptionMap);
            }
            return localizedDescriptionMap.get(LocaleHelper.getAppLanguage());
        }

        public String getTag2() {
            return PrettyPreLoadData.getTag(labelDesc);
        }
    }

    /**
     * 勋章
     */
    public static class MedalData {

        @Expose
        @SerializedName("medalid")
        public int medalId;

        @Expose
        @SerializedName("description")
        public String description;

        @Expose
        @SerializedName("headerUrl")
        public String headerUrl;

        @Expose
        @SerializedName("iconUrl")
        public String iconUrl;

        @Expose
        @SerializedName("visible")
        public int visible;

        @Expose
        @SerializedName("region")
        public String region; // 勋章的region

        @Expose
        @SerializedName("top")
        public int top;

        private transient HashMap<String, String> localizedDescriptionMap = null;
        private transient HashMap<String, String> localizedHeaderMap = null;

        public String getLocalizedDescription2() {
            if (localizedDescriptionMap == null) {
                localizedDescriptionMap = new HashMap<>();
                CommonUtils.parseLocalizedJson(description, localizedDescriptionMap);
            }
            return localizedDescriptionMap.get(LocaleHelper.getAppLanguage());
        }

        /**
         * Treats headerUrl as localized JSON too, caching it in a separate map so that the header
         * and the description are parsed independently.
         */
        public String getLocalizedHeader() {
            if (localizedHeaderMap == null) {
                localizedHeaderMap = new HashMap<>();
                CommonUtils.parseLocalizedJson(headerUrl, localizedHeaderMap);
            }
            return localizedHeaderMap.get(LocaleHelper.getAppLanguage());
        }

        public boolean isVisible2() {
            return visible != 0; // 只要不是0就可以显示
        }
    }

    @Keep
    public static class BigFansEnters {

        public String iconbkgrnd;

        public String levelFrame;

        public String flashScreenAnim;

        public String region;

        @Expose
        @SerializedName("labelDesc")
        public LinkedTreeMap<String, String> labelDesc;

        public String getTag() {
            return PrettyPreLoadData.getTag(labelDesc);
        }

        /**
         * 全屏特效时长
         */
        public int animateTime;

        /**
         * 特效id
         */
        public int eid;

        /**
         * 全屏特效名称
         */
        public String name;

        public int wordShowDuration;

        public int enterType;

        public int isFullScreen;

        /**
         * 特效背景
         */
        public String background;
        /**
         * 描述
         */
        public String description;

        public String voice;

        public int visible;

        /**
         * Only the value 1 counts as full screen, whereas isVisible accepts any nonzero value; for
         * example, isFullScreen 2 gives false.
         */
        public boolean isFullScreen() {
            return isFullScreen == 1;
        }

        public boolean isVisible() {
            return visible != 0; // 只要不是0就可以显示
        }

        private transient HashMap<String, String> localizedDescriptionMap = null;

        /**
         * Cached lazily like the other description getters; each object holds its own map, so each
         * entry parses its own description once.
         */
        public String getLocalizedDescription() {
            if (localizedDescriptionMap == null) {
                localizedDescriptionMap = new HashMap<>();
                CommonUtils.parseLocalizedJson(description, localizedDescriptionMap);
            }
            return localizedDescriptionMap.get(LocaleHelper.getAppLanguage());
        }
    }

    @Keep
    public static class CPCard {

        public int id;

        /**
         * Typed like labelDesc, so PrettyPreLoadData.getTag can resolve it with the English
         * fallback.
         */
        public LinkedTreeMap<String, String> name;    //道具名称

        public String pic;    //道具的图片地址

        public int type;
        public int limit;
    }

    /**
     * 推荐关注的主播
     */
    @Expose
    @SerializedName("followRecMasters")
    public List<Top3Caster> mTop3Casters;

    @Keep
    public static class Top3Caster {
        /**
         * These fields are private with getters only; Gson fills private fields by reflection, so
         * no setters are needed.
         */
        private long uid;
        private String portrait;
        private String nick;
        private int level;

        public int getLevel() {
            return level;
        }

        public String getNick() {
            return nick;
        }

        public String getPortrait() {
            return portrait;
        }

        public long getUid() {
            return uid;
        }
    }

    @Expose
    @SerializedName("noShowUserCards")
    public List<Long> noShowUserCards;
    public SkinRes skinRes;

    /**
     * 背景
     */
    public List<BackgroundData> userBackgrounds;

    public List<PortraitBorderData> headBorderList;
    /**
     * 勋章
     */
    public List<MedalData> medalList;

    /**
     * 全屏特效
     */
    public List<BigFansEnters> bigFansEnters;

}
