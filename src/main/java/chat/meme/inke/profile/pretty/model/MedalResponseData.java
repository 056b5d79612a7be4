/*
 * Medal entry delivered by the medal list request; isForever is true only when forever is exactly
 * 1.
 */
package chat.meme.inke.profile.pretty.model;

import androidx.annotation.Keep;

@Keep
public class MedalResponseData {
    public int medalid;

    public int top;
    /**
     * forever == 1，为永久使用
     */
    public long endTime;
    public long obtainTime;
    public int forever;

    public boolean isForever() {
        return forever == 1;
    }
}
