package chat.meme.inke.utils;

import android.text.TextUtils;

import java.util.Map;

/**
 * Extracts a localized value from a map, falling back to "en".
 */
public class LocalizedMapUtils {

    /**
     * @param map data source
     * @param tag a locale tag such as en/ar
     * @return the localized value of the input tag
     */
    public static String getLocalizedValue(Map<String, String> map, String tag) {
        if (map == null) {
            return null;
        }
        // A null tag falls back to "en".
        String value = map.get(tag == null ? "en" : tag);
        // A missing or empty value also falls back to "en". The result can still be null.
        if (TextUtils.isEmpty(value)) {
            value = map.get("en");
        }
        return value;
    }

    /**
     * @param map data source
     * @return the localized value of current locale tag
     */
    public static String getCurrentLocaleValue(Map<String, String> map) {
        String appLangTag = LocaleHelper.getLocaleTag();
        return getLocalizedValue(map, appLangTag);
    }
}
