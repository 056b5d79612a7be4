/*
 * Describes one resource entry that comes from one of two sources. Gson fills the id, URLs, type,
 * version and localized descriptions. The constructor instead builds a local entry from string and
 * drawable resource ids and a name. resolveDescription picks the description for the current app
 * language and caches it in localizedName. The alias is only ever set from outside, through
 * setAlias.
 */
package config2;

import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import chat.meme.inke.utils.LocaleHelper;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ResourceItem {

    @DrawableRes private int drawableResId;

    @StringRes private int stringResId;

    @SerializedName("id")
    private int id;

    @SerializedName("resourceUrl")
    private String resourceUrl;

    @SerializedName("thumbnailUrl")
    private String thumbnailUrl;

    @SerializedName("type")
    private String type;

    @SerializedName("version")
    private int version;

    @SerializedName("desc")
    private List<LocalizedText> descriptions;

    private String alias;

    private String name;

    private String localizedName;

    public static class LocalizedText {

        @SerializedName("b")
        private String text;

        @SerializedName("a")
        private String locale;
    }


    public ResourceItem(@StringRes int stringResId, @DrawableRes int drawableResId, String dir) {
        this.stringResId = stringResId;
        this.drawableResId = drawableResId;
        name = dir;
    }

    /**
     * Scans descriptions in order and stops at the first entry whose locale equals LocaleHelper's
     * app language; each non-matching entry before it resets localizedName to "". E.g. language
     * "en" with entries fr then en yields the en text, and with only fr it yields "". An empty
     * list leaves localizedName as it was, null until first set.
     */
    public String resolveDescription() {
        String language = LocaleHelper.getAppLanguage();
        for (LocalizedText current : descriptions) {
            if (TextUtils.equals(language, current.locale)) {
                localizedName = current.text;
                break;
            } else {
                localizedName = "";
            }
        }
        return localizedName;
    }


    public String getName() {
        return name;
    }

    public String getAlias() {
        return alias;
    }

    public int getDrawableResId() {
        return drawableResId;
    }

    public int getStringResId() {
        return stringResId;
    }

    public String getResourceUrl() {
        return resourceUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public String getType() {
        return type;
    }

    public int getVersion() {
        return version;
    }

    /**
     * True for both a null and an empty thumbnail URL.
     */
    public boolean isThumbnailEmpty() {
        return TextUtils.isEmpty(thumbnailUrl);
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
