/*
 * Holds the reaction resource config as parsed by Gson from the server or the disk cache:
 * copywriting texts keyed by text key then language, image URLs by key, and resource entries
 * naming the text, button and image keys a message uses. Each getter returns null when its map is
 * absent or the key is empty.
 */
package chat.meme.inke.live.reaction.res;

import android.text.TextUtils;

import androidx.annotation.Keep;

import chat.meme.inke.utils.LocaleHelper;

import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Map;

@Keep
public class ReactionResourceCfg {

    @SerializedName("chatAreaCopywriting")
    public Map<String, Map<String, String>> chatAreaCopywriting;

    @SerializedName("chatAreaImage")
    public Map<String, String> chatAreaImage;

    @SerializedName("resourceMapping")
    public Map<String, ResourceDetailConfig> resourceMapping;

    public String getImageUrl(String key) {
        if (chatAreaImage == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return chatAreaImage.get(key);
    }


    public ResourceDetailConfig getResourceDetail(String key) {
        if (resourceMapping == null || TextUtils.isEmpty(key)) {
            return null;
        }
        return resourceMapping.get(key);
    }

    /**
     * Picks the app language's text and falls back to "en" when that text is missing or empty.
     * Example: entry {"en":"Hi","es":""} with app language "es" returns "Hi". A null app language
     * returns null with no fallback.
     */
    public String getString(String key) {
        if (chatAreaCopywriting == null || TextUtils.isEmpty(key)) {
            return null;
        }
        Map<String, String> strings = chatAreaCopywriting.get(key);
        if (strings == null) {
            return null;
        }
        String language = LocaleHelper.getAppLanguage();
        if (language == null) {
            return null;
        }
        String result = strings.get(language);
        if (TextUtils.isEmpty(result)) {
            return strings.get("en");
        }
        return result;
    }


    /**
     * contentKey is a list so a ContentBuilder can combine several texts; ReactionResMgr without a
     * builder accepts exactly one.
     */
    @Keep
    public static class ResourceDetailConfig {
        @SerializedName("contentKey")
        public List<String> contentKey;

        @SerializedName("buttonKey")
        public String buttonKey;

        @SerializedName("imgKey")
        public String imgKey;

    }
}
