/*
 * Groups tab ids under a parent whose display name comes from a JSON map of language code to text.
 * getName parses that map once, picks the app language with English as the fallback, and caches
 * the chosen name. setName overrides the cached name directly, and its value wins on later calls
 * as long as it is non-empty.
 */
package chat.meme.inke.gift.model;

import android.text.TextUtils;

import androidx.annotation.Keep;

import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LocaleHelper;

import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

@Keep
public class GiftTabParent {

    public String name_language;

    public ArrayList<Integer> tabIds;

    /**
     * Marked transient so Gson skips these lookup caches when reading or writing the object.
     */
    private transient LinkedTreeMap<String, String> mNameMap;
    private transient String parsedName;

    public void addTabIds(int tab) {
        // Creates the list on first add, because a parsed payload without tabIds leaves it null.
        if (tabIds == null) {
            tabIds = new ArrayList<>();
        }
        tabIds.add(tab);
    }

    public String getName() {
        // An empty cached name does not count as cached, so a missing translation repeats the map
        // lookup on every call.
        if (!TextUtils.isEmpty(parsedName)) {
            return parsedName;
        }

        if (mNameMap == null) {
            Type type = new TypeToken<LinkedTreeMap<String, String>>() {
            }.getType();
            mNameMap = (LinkedTreeMap<String, String>) JsonUtils.fromJsonType(name_language, type);
        }

        // With no parsed map, an empty string is returned without caching it, so parsing is
        // retried on the next call.
        if (mNameMap == null) {
            return "";
        }

        String name = mNameMap.get(LocaleHelper.getAppLanguage());
        if (TextUtils.isEmpty(name)) {
            // Falls back to English only when the app-language entry is missing or empty; if both
            // are missing, null is cached and returned.
            name = mNameMap.get("en");
        }

        parsedName = name;
        return name;
    }

    public void setName(String name){
        parsedName=name;
    }

    @Override
    public String toString() {
        return "GiftTabParent{" +
                " name_language = " + name_language + '}';
    }
}
