package httputil;

import android.text.TextUtils;

import okhttp3.Response;

/**
 * Tells whether a response allows resuming a download with a byte range.
 */
public final class RangeUtils {

    private RangeUtils() {
    }

    public static boolean acceptRanges(Response response) {
        if (response == null) {
            return false;
        }
        if (response.code() == 206) {
            return true;
        }
        String acceptRanges = response.header("Accept-Ranges");
        return !TextUtils.isEmpty(acceptRanges) && acceptRanges.toLowerCase().contains("bytes");
    }
}
