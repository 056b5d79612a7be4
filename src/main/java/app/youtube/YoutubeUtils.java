/*
 * Formats YouTube data for display: it turns ISO 8601 durations into clock text, picks a region
 * code from the resolved locale, and shortens counts. parseIsoDuration splits the text into
 * numbers and unit letters. toSeconds converts each pair, and formatDuration turns the total back
 * into mm:ss or hh:mm:ss.
 */
package app.youtube;

import android.text.TextUtils;

import app.locale.LocaleManager;
import chat.meme.inke.utils.CommonUtils;

public class YoutubeUtils {
    /**
     * Hours and minutes are scaled, and any other unit, including "S", counts as plain seconds. A
     * non-numeric value throws here, and parseIsoDuration catches it.
     */
    private static long toSeconds(String unit, String value) {
        int amount = Integer.valueOf(value).intValue();
        if ("H".equalsIgnoreCase(unit)) {
            return amount * 3600;
        }
        if ("M".equalsIgnoreCase(unit)) {
            return amount * 60;
        }
        return amount;
    }

    /**
     * For example, 3723 gives 1 hour with 123 left over, then 2 minutes and 3 seconds, so
     * "01:02:03". An input of 125 gives "02:05" with no hour field. Hours are not capped, so 100
     * hours prints "100:00:00".
     */
    private static String formatDuration(long seconds) {
        long hours = 0;
        long minutes = 0;
        if (seconds >= 3600) {
            long fullHours = seconds / 3600;
            seconds %= 3600;
            minutes = 0;
            if (seconds >= 60) {
                minutes = seconds / 60;
                seconds %= 60;
            }
            hours = fullHours;
        } else if (seconds >= 60) {
            minutes = seconds / 60;
            seconds %= 60;
        }
        if (hours == 0) {
            return String.format("%02d:%02d", Long.valueOf(minutes), Long.valueOf(seconds));
        }
        return String.format("%02d:%02d:%02d", Long.valueOf(hours), Long.valueOf(minutes), Long.valueOf(seconds));
    }

    public static String getCountryCode() {
        try {
            String localeName = LocaleManager.resolveLocale().toString().toLowerCase();
            // zh_cn and zh_tw map to "TW", id_id and in_id map to "ID", and everything else maps
            // to "IN". Any failure while resolving the locale also gives "IN".
            return (localeName.contains("zh_cn") || localeName.contains("zh_tw")) ? "TW" : (localeName.contains("id_id") || localeName.contains("in_id")) ? "ID" : "IN";
        } catch (Throwable th) {
            return "IN";
        }
    }

    /**
     * Turns an ISO 8601 duration such as "PT1H2M3S" into "01:02:03".
     */
    public static String parseIsoDuration(String duration) {
        try {
            if (TextUtils.isEmpty(duration)) {
                return duration;
            }
            if (!duration.startsWith("PT")) {
                return duration;
            }
            String body = duration.substring(2);
            // For body "1H2M3S" the splits give values ["1","2","3"] and units ["","H","M","S"]. A
            // body of only letters, such as "S", gives no values, which leads to the empty result
            // below.
            String[] values = body.split("[a-zA-Z]+");
            String[] units = body.split("[0-9]+");
            int length = values.length;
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
            return duration;
        }
    }

    /**
     * Delegates to CommonUtils.formatCount with "K" and "M" suffixes.
     */
    public static String formatCount(long count) {
        return CommonUtils.formatCount(count, "0.#", "0.#", "K", "M");
    }
}
