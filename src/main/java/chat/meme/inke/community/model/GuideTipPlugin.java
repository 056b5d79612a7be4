/*
 * Plugin holding guide tip text keyed by language, reported with item type 600.
 */
package chat.meme.inke.community.model;

import androidx.annotation.Keep;

import com.google.gson.internal.LinkedTreeMap;

@Keep
public class GuideTipPlugin extends BaseCmtyPlugin {
    private LinkedTreeMap<String, String> content;

    /**
     * Returns null when there is no content map or no entry for lang.
     */
    public String getTips(String lang) {
        if (content == null) return null;

        return content.get(lang);
    }

    @Override
    public int getItemType() {
        return 600;
    }
}
