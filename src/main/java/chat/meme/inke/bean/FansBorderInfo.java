/*
 * Holds two image URLs and reports whether at least one of them is usable. It is Serializable, and
 * both URLs are final after construction.
 */
package chat.meme.inke.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class FansBorderInfo implements Serializable {
    public static final String TAG = "";

    public final String url1;
    public final String url2;

    public FansBorderInfo(String url1, String url2) {
        this.url1 = url1;
        this.url2 = url2;
    }

    /**
     * True when either URL is non-null and non-empty. When both are null or empty, it returns
     * false.
     */
    public boolean valid() {
        return !TextUtils.isEmpty(this.url1) || !TextUtils.isEmpty(this.url2);
    }
}
