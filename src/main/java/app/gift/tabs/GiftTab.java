/*
 * Gift tab model read by Gson, holding a tab id, gift ids, titles per language, a category, an
 * extension string and big-gift positions. It can also be passed between components through a
 * Parcel. getLocalizedTab picks the title for the app language and falls back to "en". isHotTab
 * checks that the extension looks like JSON, parses it into a HotTab once and caches the answer on
 * the instance.
 */
package app.gift.tabs;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import chat.meme.inke.gift.guide.HotTab;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LocaleHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftTab implements Parcelable {

    @Expose @SerializedName("id") private int tabId;

    @Expose @SerializedName("mtime") private long mtime;

    @SerializedName("category") private String category;

    @Expose @SerializedName("gifts") private List<Long> gifts;

    /**
     * getTabTitle lowercases the locale before looking it up, so only lowercase keys here can ever
     * match.
     */
    @Expose @SerializedName("tabTitles") private Map<String, TabTitle> tabTitles;

    @Expose @SerializedName("extension") private String extension;

    @Expose @SerializedName("bigGiftPos") private List<Integer> bigGiftPositions;

    /**
     * Cached app language used by getLocalizedTab().
     */
    private static String currentLocale;

    /**
     * Cached results of the extension checks done by isHotTab().
     */
    private transient Boolean isJsonExtension;
    /**
     * Null means not yet computed. Gson skips transient fields, and neither cache is written to
     * the Parcel, so a copy starts uncomputed.
     */
    private transient Boolean hotTabFlag;

    @Deprecated
    public transient boolean legacyFlag = false;

    /**
     * The trimmed text must start and end with matching braces or matching brackets. For example,
     * " {} " passes, while "abc", "{]" and null or empty text fail. Nothing here checks that the
     * content parses.
     */
    private boolean isJsonString(String extension) {
        boolean flag = false;
        if (!TextUtils.isEmpty(extension)) {
            extension = extension.trim();
            if ((extension.startsWith("{") && extension.endsWith("}")) || (extension.startsWith("[") && extension.endsWith("]"))) {
                flag = true;
            }
        }
        return flag;
    }

    public TabTitle getLocalizedTab() {
        // The language is read once and then shared by all tabs in the process, so later calls
        // reuse the first value.
        if (currentLocale == null) {
            currentLocale = LocaleHelper.getAppLanguage();
        }
        return getTabTitle(currentLocale);
    }

    public TabTitle getTabTitle(String locale) {
        // A tab without titles gets an empty TabTitle whose title is null. Otherwise the result
        // can be null when neither the locale nor "en" has an entry. For example, "PT" becomes
        // "pt", misses, and then falls back to "en".
        if (tabTitles == null) return new TabTitle();
        locale = TextUtils.isEmpty(locale) ? LocaleHelper.getAppLanguage() : locale;
        TabTitle tabTitle = tabTitles.get(locale.toLowerCase());
        if (tabTitle == null) tabTitle = tabTitles.get("en");
        return tabTitle;
    }

    /**
     * Whether the JSON extension marks this tab as the hot tab.
     */
    public boolean isHotTab() {
        // Once set, the flag is returned without parsing again. When the extension is not JSON,
        // only isJsonExtension is cached and this keeps returning false.
        if (hotTabFlag != null) return hotTabFlag.booleanValue();
        if (isJsonExtension == null) {
            isJsonExtension = isJsonString(extension);
        }
        if (TextUtils.isEmpty(extension) || !isJsonExtension.booleanValue()) return false;

        HotTab hotTab = JsonUtils.fromJsonString(extension, HotTab.class);
        // The tab is hot only when parsing yields an object whose getHottab() is 1.
        hotTabFlag = hotTab != null && hotTab.getHottab() == 1;
        return hotTabFlag;
    }

    @Override public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in the Parcel constructor exactly. mtime is not
     * written.
     */
    @Override public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.tabId);
        dest.writeList(this.gifts);
        // -1 marks a null map, so the reader can restore null rather than an empty map.
        dest.writeInt(this.tabTitles == null ? -1 : this.tabTitles.size());
        if (this.tabTitles != null) {
            for (Map.Entry<String, TabTitle> entry : this.tabTitles.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }
        }
        dest.writeList(this.bigGiftPositions);
        dest.writeString(this.category);
        dest.writeString(this.extension);
    }

    public GiftTab() {

    }

    protected GiftTab(Parcel in) {
        this.tabId = in.readInt();
        this.gifts = new ArrayList<>();
        // Android 13 (TIRAMISU) and later use the typed readList overload, and older versions use
        // the class-loader-only form. Both read the same data.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            in.readList(this.gifts, Long.class.getClassLoader(), Long.class);
        } else {
            in.readList(this.gifts, Long.class.getClassLoader());
        }

        int tmpTabTitlesSize = in.readInt();
        this.tabTitles = tmpTabTitlesSize < 0 ? null : new HashMap<String, TabTitle>(tmpTabTitlesSize);
        for (int i = 0; i < tmpTabTitlesSize; i++) {
            String key = in.readString();
            TabTitle value = in.readParcelable(TabTitle.class.getClassLoader());

            // Null titles are dropped, so the map can end up with fewer entries than the count
            // that was written.
            if (value != null) this.tabTitles.put(key, value);
        }

        // Both lists are created before reading, so they are non-null after unparcelling even if
        // the writer's list was null.
        bigGiftPositions = new ArrayList<>();
        in.readList(bigGiftPositions, Integer.class.getClassLoader());

        this.category = in.readString();
        this.extension = in.readString();
    }

    public static final Parcelable.Creator<GiftTab> CREATOR = new Parcelable.Creator<GiftTab>() {
        @Override public GiftTab createFromParcel(Parcel source) {
            return new GiftTab(source);
        }

        @Override public GiftTab[] newArray(int size) {
            return new GiftTab[size];
        }
    };

    public List<Integer> getBigGiftPositions() {
        return bigGiftPositions;
    }

    public String getCategory() {
        return category;
    }

    public List<Long> getGifts() {
        return gifts;
    }

    public int getTabId() {
        return tabId;
    }

    /**
     * Only the exact string "0" counts as the default category, and a null category does not.
     */
    public boolean isDefaultCategory() {
        return TextUtils.equals(category, "0");
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setGifts(List<Long> gifts) {
        this.gifts = gifts;
    }

    public void setTabTitles(Map<String, TabTitle> tabTitles) {
        this.tabTitles = tabTitles;
    }

    @Override public String toString() {
        TabTitle tabTitle = getLocalizedTab();
        // A missing title is printed as "null" and does not throw.
        return "GiftTab{" + (tabTitle == null ? null : tabTitle.getTitle()) + "}";
    }
}
