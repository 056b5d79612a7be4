/*
 * Vote response variant whose giftTab is a language-keyed map; getGiftTab looks up the current app
 * language first, then the "en" entry, and then falls back to an empty string, so it never returns
 * null.
 */
package chat.meme.inke.operate_activity.vote;

import chat.meme.inke.utils.LocaleHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class GetVoteResp2 extends GetVoteResp {

    @SerializedName("giftTab")
    @Expose
    public Map<String, String> giftTab;

    @Override
    public String getGiftTab() {
        if (giftTab == null) {
            return "";
        }
        String key = LocaleHelper.getAppLanguage();
        String result = giftTab.get(key);
        // A missing language entry and a null map value are treated the same way here, both
        // leading to the "en" lookup.
        if (result == null) {
            result = giftTab.get("en");
        }
        if (result == null) {
            result = "";
        }
        return result;
    }
}
