package app.youtube;

import android.text.TextUtils;

import app.locale.LocaleManager;
import chat.meme.inke.utils.CommonUtils;

public class YoutubeUtils {
    /**
     * Unit "H" or "M" scales the number, and any other unit counts as seconds. A non-numeric value
     * throws, which parseIsoDuration catches.
     */
    private static long toSeconds(String str, String str2) {
        int intValue = Integer.valueOf(str2).intValue();
        if ("H".equalsIgnoreCase(str)) {
            return intValue * 3600;
        }
        if ("M".equalsIgnoreCase(str)) {
            return intValue * 60;
        }
        return intValue;
    }

    /**
     * 3723 gives "01:02:03". 125 gives "02:05", because the hour field is dropped when it is zero.
     */
    private static String formatDuration(long j) {
        long j2 = 0;
        long j3 = 0;
        if (j >= 3600) {
            long j4 = j / 3600;
            j %= 3600;
            j3 = 0;
            if (j >= 60) {
                j3 = j / 60;
                j %= 60;
            }
            j2 = j4;
        } else if (j >= 60) {
            j3 = j / 60;
            j %= 60;
        }
        if (j2 == 0) {
            return String.format("%02d:%02d", Long.valueOf(j3), Long.valueOf(j));
        }
        return String.format("%02d:%02d:%02d", Long.valueOf(j2), Long.valueOf(j3), Long.valueOf(j));
    }

    /**
     * Unmatched locales and any failure fall back to "IN".
     */
    public static String getCountryCode() {
        try {
            String lowerCase = LocaleManager.resolveLocale().toString().toLowerCase();
            return (lowerCase.contains("zh_cn") || lowerCase.contains("zh_tw")) ? "TW" : (lowerCase.contains("id_id") || lowerCase.contains("in_id")) ? "ID" : "IN";
        } catch (Throwable th) {
            return "IN";
        }
    }

    /**
     * Turns an ISO 8601 duration such as "PT1H2M3S" into "01:02:03".
     */
    public static String parseIsoDuration(String str) {
        try {
            if (TextUtils.isEmpty(str)) {
                return str;
            }
            // A duration with a day part, such as "P1DT2H", is returned unchanged.
            if (!str.startsWith("PT")) {
                return str;
            }
            String substring = str.substring(2);
            // For "PT1H2M3S", values is ["1","2","3"] and units is ["","H","M","S"].
            String[] values = substring.split("[a-zA-Z]+");
            String[] units = substring.split("[0-9]+");
            int length = values.length;
            // A body with no digits, such as "PTH", yields "".
            if (length <= 0) {
                return "";
            }
            long total = 0;
            for (int i = 0; i < length; i++) {
                // units[0] is the empty text before the first number
                total += toSeconds(units[i + 1], values[i]);
            }
            return formatDuration(total);
        } catch (Exception e) {
            // Any parse failure, including "PT" alone, returns the input as given.
            return str;
        }
    }

    /**
     * Delegates to CommonUtils.formatCount with "K" and "M" suffixes.
     */
    public static String formatCount(long j) {
        return CommonUtils.formatCount(j, "0.#", "0.#", "K", "M");
    }
}
