/*
 * Describes a ceremony-style activity as parsed from JSON, with its multilingual body kept as a
 * map from language tag to lines of text; getLocalizedContent picks the lines for the app
 * language.
 */
package chat.meme.inke.rtm;

import android.text.TextUtils;

import app.text.StyledContent;

import chat.meme.inke.bean.MultipleLanguageTextData;
import chat.meme.inke.operate_activity.sports_meet.SportsMeetInfo;
import chat.meme.inke.utils.LocaleHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

public class CeremonyInfo {
    @SerializedName("type") public int type;
    @SerializedName("level") public int level;
    @SerializedName("remainTime") public int remainTime;
    @SerializedName("activityTitleRtm") public MultipleLanguageTextData activityTitle;
    @Expose @SerializedName("extContentRtm") public SportsMeetInfo extContent;//体育竞赛专属
    @Expose @SerializedName("tagListRtm") public List<StyledContent> tagList;
    @SerializedName("isCeremonyOver") public boolean isCeremonyOver;
    @SerializedName("activityContentRtm") public Map<String, List<String>> activityContent;

    /**
     * Returns null when the map is absent. Otherwise it looks up the app language tag, using "en"
     * when that tag is empty, and falls back to the "en" entry when the tag has no list. For
     * example, language "fr" with keys {en, zh} yields the en lines. A map with neither the tag
     * nor "en" still yields null.
     */
    public List<String> getLocalizedContent() {
        if (activityContent == null) {
            return null;
        } else {
            String tag = LocaleHelper.getAppLanguage();
            if (TextUtils.isEmpty(tag)) {
                tag = "en";
            }
            List<String> content = activityContent.get(tag);
            if (content == null) {
                content = activityContent.get("en");
            }
            return content;
        }
    }
}
