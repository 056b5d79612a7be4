/*
 * Static helpers for display and app-wide values: a lazily built number formatter, the
 * distribution channel with a fallback, and a signed count of calendar days between two
 * timestamps. It also maps a Gender or a numeric gender code to drawable and string resources, and
 * provides a notification check, a web URL and fixed feature flags. The formatter and the channel
 * are cached in static fields and reused by later calls.
 */
package chat.meme.inke.utils;

import android.text.TextUtils;

import androidx.core.app.NotificationManagerCompat;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.network.FlavorConfig;
import chat.meme.inke.schema.Gender;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import java.text.DecimalFormat;
import java.util.Calendar;

import channel.ChannelResolver;

public class AppUtils {

    /**
     * Public and cached; a non-empty value set here is returned by getChannel without asking
     * ChannelResolver.
     */
    public static String channel;
    private static DecimalFormat mDecimalFormat;

    /**
     * Groups digits by thousands using the default locale's separator. For example, 1234567 gives
     * "1,234,567" where that separator is a comma, and negative numbers keep their minus sign.
     */
    public static String formatNumber(long number) {
        if (mDecimalFormat == null) {
            mDecimalFormat = new DecimalFormat(",###");
        }
        return mDecimalFormat.format(number);
    }

    public static String getChannel() {
        if (TextUtils.isEmpty(channel)) {
            channel = ChannelResolver.getChannel(StreamingApplication.getInstance2());
        }
        // When the resolver yields nothing, "googlePlay" is cached, so the resolver is not asked
        // again in this process.
        if (TextUtils.isEmpty(channel)) {
            channel = "googlePlay";
        }
        return channel;
    }

    /**
     * Counts the calendar dates crossed from start to end in the default time zone; the result is
     * negated when start is later than end.
     */
    public static int daysBetween(long start, long end) {
        boolean isReverse = start > end;
        if (isReverse) {
            long temp = start;
            start = end;
            end = temp;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        Calendar calendar2 = Calendar.getInstance();
        calendar2.setTimeInMillis(end);
        // First counts whole 24-hour periods. Then end is moved back that many days plus one, and
        // its day of month (Calendar field 5) is compared with start's to catch one extra date
        // boundary. In UTC, Jan 1 12:00 to Jan 3 00:00 is 36 hours, so days is 1; end moves back
        // to Jan 1 00:00, the dates match, and the result is 2. For Jan 1 00:00 to Jan 2 12:00,
        // end moves back to Dec 31, so the result stays 1.
        int days = (int) ((end - start) / 86400000);
        calendar2.add(5, -days);
        calendar2.add(5, -1);
        if (calendar.get(5) == calendar2.get(5)) {
            days++;
        } else {
            days += 0;
        }
        return isReverse ? -days : days;
    }
    public static String getAppName() {
        return "MeMe Live";
    }
    /**
     * A null gender and any value other than male or female share the unknown background; the
     * icon, text and tag mappers below follow the same pattern.
     */
    public static int getGenderBackground(Gender gender) {
        if (gender == null) {
            return R.drawable.bg_user_gender_unknow;
        }

        switch (gender) {
            case GENDER_MALE:
                return R.drawable.bg_user_gender_boy;
            case GENDER_FEMALE:
                return R.drawable.bg_user_gender_girl;
            default:
                return R.drawable.bg_user_gender_unknow;
        }
    }
    public static int getGenderIcon(Gender gender) {
        if (gender == null) {
            return R.drawable.icon_secret;
        }

        switch (gender) {
            case GENDER_MALE:
                return R.drawable.icon_boy;
            case GENDER_FEMALE:
                return R.drawable.icon_girl;
            default:
                return R.drawable.icon_secret;
        }
    }

    /**
     * Codes 1 and 2 map to the boy and girl icons. Code 0, negative codes and codes above 2 all
     * fall back to the secret icon.
     */
    public static int getGenderIconByCode(int genderCode) {
        if (genderCode <= 2 && genderCode >= 0) {
            switch (genderCode) {
                case 1:
                    return R.drawable.icon_boy;
                case 2:
                    return R.drawable.icon_girl;
            }
        }

        return R.drawable.icon_secret;
    }
    public static int getGenderTextRes(Gender gender) {
        if (gender == null) {
            return R.string.secret;
        }

        switch (gender) {
            case GENDER_MALE:
                return R.string.male;
            case GENDER_FEMALE:
                return R.string.female;
            default:
                return R.string.secret;
        }
    }

    public static boolean areNotificationsEnabled() {
        return NotificationManagerCompat.from(BaseApplication.getAppContext()).areNotificationsEnabled();
    }
    public static int getGenderTagIcon(Gender gender) {
        if (gender == null) {
            return R.drawable.tag_ic_sex_no;
        }

        switch (gender) {
            case GENDER_MALE:
                return R.drawable.tag_ic_sex_boy;
            case GENDER_FEMALE:
                return R.drawable.tag_ic_sex_girl;
            default:
                return R.drawable.tag_ic_sex_no;
        }
    }

    /**
     * These flag methods return fixed values, so callers branching on them always take the same
     * branch.
     */
    public static boolean isFeatureDisabled() {
        return false;
    }

    /**
     * True when the device's country (network, then location, then locale, see LocaleHelper) is
     * mainland China, e.g. "CN".
     */
    public static boolean isChinaMainland() {
        return "CN".equals(LocaleHelper.getCountryCode());
    }

    /**
     * Appends a fixed path to the flavor's web host, so the host is expected to have no trailing
     * slash.
     */
    public static String getMyQuestUrl() {
        return FlavorConfig.getWebBaseHost() + "/html/mbean/index.html#/myquest";
    }

    public static int getZero() {
        return 0;
    }
    public static boolean isFeatureEnabled() { return true; }
    public static boolean isFeatureDisabledAlt() { return false; }
    public static boolean isFeatureDisabledAlt2() { return false; }

}
