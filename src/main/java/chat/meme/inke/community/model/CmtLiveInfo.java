/*
 * Describes a live stream attached to a feed entry, with an extension string that is resolved per
 * app language.
 */
package chat.meme.inke.community.model;

import androidx.annotation.Keep;

import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.LocaleHelper;

import java.util.HashMap;

@Keep
public class CmtLiveInfo {
    public long streamId;
    public long masterUid;
    public String masterNick;
    public String masterCover;
    public String extension;
    private transient HashMap<String, String> mExtensionMap;
    public long score;

    /**
     * Parses extension into a transient map on the first call only, then returns the entry for the
     * current app language. It returns null when that language has no entry, since there is no
     * fallback language.
     */
    public String getLocalizedExtension() {
        if (mExtensionMap == null) {
            mExtensionMap = new HashMap<>();
            CommonUtils.parseLocalizedJson(extension, mExtensionMap);
        }

        String ext = mExtensionMap.get(LocaleHelper.getAppLanguage());
        return ext;
    }
}
