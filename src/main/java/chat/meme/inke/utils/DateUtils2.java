/*
 * Static helpers that turn epoch timestamps (milliseconds or seconds, depending on the method) and
 * counts of seconds into display strings, parse date strings, and compare two moments by day, week
 * or year in the default time zone. Formatting and parsing go through getFormatByPattern and
 * getFormat, which keep one SimpleDateFormat per pattern and resolved locale in a static map, so
 * every caller with the same pattern gets the same instance. formatRelativeTime chains isSameWeek,
 * isSameYear and formatWeekday to pick a label. isShownToday combines a stored preference
 * timestamp with isSameDay. Week boundaries come from getFirstDayOfWeek.
 */
package chat.meme.inke.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.ArrayMap;

import chat.meme.inke.StreamingApplication;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import app.util2.PreferenceStore2;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * Shared static cache of date formats, keyed by pattern and locale. Every method in this class that
 * formats or parses goes through it, so all callers share one instance per pattern and locale.
 */
public class DateUtils2 {
    /**
     * Keyed by pattern + "|" + locale; nothing in this class removes entries, so the map grows by
     * one entry per distinct pattern and locale used.
     */
    private static final ArrayMap<String, DateFormat> formatCache;

    /**
     * The constants 1, 2 and 3 passed to get are Calendar.YEAR, MONTH and WEEK_OF_YEAR. Both
     * calendars use the same first day of week, so their week numbers are comparable.
     */
    public static boolean isSameWeek(Date expectedSmaller, Date sDate2) {
        Calendar sCalendar = Calendar.getInstance();
        Calendar sDate2Calendar = Calendar.getInstance();
        int startDayOfWeek = getFirstDayOfWeek();
        sCalendar.setFirstDayOfWeek(startDayOfWeek);
        sDate2Calendar.setFirstDayOfWeek(startDayOfWeek);
        sCalendar.setTime(expectedSmaller);
        sDate2Calendar.setTime(sDate2);
        // yearSpan is the first date's year minus the second's, and it selects which of the three
        // cases applies.
        int yearSpan = sCalendar.get(1) - sDate2Calendar.get(1);
        if (yearSpan == 0) {
            // A matching week number alone is not enough in the same year. A late-December day can
            // already carry week 1, and the month check (difference at most 1) stops it from
            // matching a January day in week 1.
            return sCalendar.get(3) == sDate2Calendar.get(3)
                    && Math.abs(sCalendar.get(2) - sDate2Calendar.get(2)) <= 1;
        } else if (1 == yearSpan && 11 == sDate2Calendar.get(2)) {
            // The first date is one year later and the second falls in December (month 11). This
            // covers a week that spans the new year, where the December day's week number already
            // equals the January day's.
            return sCalendar.get(3) == sDate2Calendar.get(3);
        } else if (-1 == yearSpan && 11 == sCalendar.get(2)) {
            // This is the mirror case: the second date is one year later and the first falls in
            // December.
            return sCalendar.get(3) == sDate2Calendar.get(3);
        } else {
            return false;
        }
    }

    /**
     * Compares only Calendar.YEAR (constant 1) in the default time zone; month and day are
     * ignored.
     */
    public static boolean isSameYear(Date expectedSmaller, Date sDate2) {
        Calendar sCalendar = Calendar.getInstance();
        Calendar sDate2Calendar = Calendar.getInstance();
        sCalendar.setTime(expectedSmaller);
        sDate2Calendar.setTime(sDate2);
        return sCalendar.get(1) - sDate2Calendar.get(1) == 0;
    }

    // Formats are cached by pattern and locale; a null locale means the default locale, any other means English.
    private static DateFormat getFormat(String pattern, Locale locale) {
        // Each pattern and resolved locale pair gets its own cached format.
        if (locale == null) {
            locale = Locale.getDefault();
        } else {
            locale = Locale.ENGLISH;
        }
        // The key uses the locale's toString, so a pattern of "HH:mm" with Locale.ENGLISH is
        // stored under "HH:mm|en".
        String key = pattern + "|" + locale;
        DateFormat dateFormat = formatCache.get(key);
        // On a miss, a new SimpleDateFormat is built and stored, so later calls with the same key
        // return this very instance.
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat(pattern, locale);
            formatCache.put(key, dateFormat);
        }
        return dateFormat;
    }

    /**
     * Formats a count of seconds as MM:SS. For example, 7 gives "00:07", 45 gives "00:45" and 125
     * gives minutes 2 and seconds 5, so "02:05".
     */
    public static String formatMinutesSeconds(long seconds) {
        String minutesSeconds;

        if (seconds < 60) {
            if (seconds < 10) {
                minutesSeconds = "00:0" + seconds;
            } else {
                minutesSeconds = "00:" + seconds;
            }
        } else {
            // Minutes are never folded into hours, so 6000 seconds gives "100:00".
            int minuteStr = (int) (seconds / 60);
            int secondStr = (int) (seconds - minuteStr * 60);
            StringBuffer minuteBuffer = new StringBuffer();
            if (minuteStr < 10) {
                minuteBuffer.append("0");
                minuteBuffer.append(minuteStr);
            } else {
                minuteBuffer.append(minuteStr);
            }
            if (secondStr < 10) {
                minuteBuffer.append(":");
                minuteBuffer.append("0");
                minuteBuffer.append(secondStr);
            } else {
                minuteBuffer.append(":");
                minuteBuffer.append(secondStr);
            }
            minutesSeconds = minuteBuffer.toString();
        }
        return minutesSeconds;
    }

    /**
     * Mutates the calendar that is passed in and returns that same object, now set to midnight of
     * its day.
     */
    public static Calendar clearTime(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * fStr and sStr are joined into one format string that receives minutes and then seconds. With
     * "%d:" and "%02d", a length of 125 gives "2:05".
     */
    public static String formatDuration(long length, String fStr, String sStr) {
        long first = (length / 60L);
        long second = (length % 60L);
        return String.format(Locale.getDefault(), fStr + sStr, first, second);
    }

    /**
     * Formats epoch milliseconds with the pattern in the default locale.
     */
    public static String formatTimestamp(long timeMillis, String formats) {
        DateFormat dateFormat = getFormatByPattern(formats);
        // The format instance is shared through the cache, so this time zone stays set on it for
        // later callers of the same pattern.
        dateFormat.setTimeZone(TimeZone.getDefault());
        return dateFormat.format(new Date(timeMillis));
    }

    /**
     * Returns null for a zero value, and also when formatting throws; the exception is only
     * printed.
     */
    public static String formatLongOrNull(Long value, String format) {
        if (value == 0) {
            return null;
        }
        String ret = null;
        try {
            // DateFormat.format(Object) accepts a Number and treats it as epoch milliseconds.
            ret = getFormatByPattern(format).format(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static String formatDateOrNull(Date date, String format) {
        if (date == null) {
            return null;
        }
        String ret = null;
        try {
            ret = getFormatByPattern(format).format(date);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Same as formatLongOrNull but takes a primitive: 0 means unset and gives null, and a
     * formatting exception is printed and gives null.
     */
    public static String formatTimestampIfSet(long value, String format) {
        if (value == 0L) {
            return null;
        }
        String ret = null;
        try {
            ret = getFormatByPattern(format).format(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Pads 0 to 9 with a leading zero; values of 10 and above are returned as they are.
     */
    private static String padTwoDigits(long value) {
        return value > 9 ? String.valueOf(value) : "0" + value;
    }

    /**
     * Whole days are dropped and only the time of day is kept. For 90061000 ms: 90061 s, then
     * 90061 % 86400 = 3661, giving "01:01:01".
     */
    public static String formatHms(long timeInMillis) {
        timeInMillis = timeInMillis / 1000L;
        long leftTime = timeInMillis % 86400;
        long hour = leftTime / 3600;
        leftTime = leftTime % 3600;
        long minute = leftTime / 60;
        long second = leftTime % 60;
        return padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
    }

    /**
     * Age in whole years from a birth date to now in the default time zone; a null date gives 0.
     */
    public static int getAge(Date date) {
        if (date == null) {
            return 0;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        int numeralAge = 0;
        int year1 = calendar.get(Calendar.YEAR);
        int month1 = calendar.get(Calendar.MONTH);
        int date1 = calendar.get(Calendar.DATE);

        calendar.setTime(new Date());
        int year2 = calendar.get(Calendar.YEAR);
        int month2 = calendar.get(Calendar.MONTH);
        int date2 = calendar.get(Calendar.DATE);

        numeralAge = year2 - year1;
        // Subtracts one when this year's birthday has not yet come. Born month 5 day 20 with today
        // month 5 day 10, the year difference is lowered by one.
        if (month2 < month1 || month2 == month1 && date2 < date1) {
            numeralAge--;
        }

        return numeralAge;
    }

    /**
     * Returns null for an empty string or pattern, for a string starting with "0000", or when
     * parsing throws.
     */
    public static Date parseDate(String dtStr, String format) {
        Date dateTime = null;
        if (TextUtils.isEmpty(dtStr) || TextUtils.isEmpty(format)) return null;

        // A value starting with "0000" is returned as null without being parsed.
        if (dtStr.startsWith("0000")) {
            return dateTime;
        } else {
            try {
                // getFormat turns any non-null locale into English, so month and day names are
                // parsed as English.
                DateFormat sdf = getFormat(format, Locale.ENGLISH);
                dateTime = sdf.parse(dtStr);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return dateTime;
    }

    /**
     * Moves the given epoch milliseconds to 23:59:59 of its local day. The millisecond field is
     * left as it was in the input.
     */
    public static Date endOfDay(long date) {
        Date dateDate = new Date(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(dateDate);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        return calendar.getTime();
    }

    /**
     * Anything under 60 seconds gives "00:00". Otherwise info is a format string that receives the
     * day count, followed by hours and zero-padded minutes. For 90061: days 1, remainder 3661,
     * hours 1, minutes 1, giving "<info with 1> 1:01".
     */
    public static String formatDays(long seconds, String info) {
        if (seconds < 60) {
            return "00:00";
        }
        long timeDiff = seconds;

        long minute = 60;
        long hour = minute * 60;
        long day = hour * 24;

        long days = timeDiff / day;
        timeDiff = timeDiff % day;
        long hours = timeDiff / hour;
        // Subtracts hours * 3600, since minute * minute is 3600, leaving the seconds within the
        // hour.
        timeDiff = timeDiff - hours * minute * minute;
        long minutes = timeDiff / minute;

        long minutes1 = minutes == 0 ? 0 : minutes;
        String minStr = String.format(info, days);
        String hourStr = minutes < 10 ? hours + ":0" + minutes1 : hours + ":" + minutes1;

        return String.format("%s %s", minStr, hourStr);
    }

    /**
     * Builds a localized duration from day, hour and minute parts and leaves out zero parts;
     * leftover seconds are dropped. For 3725: 0 days, 1 hour, 2 minutes. Zero or negative input
     * gives "".
     */
    public static String formatRemainingText(Context context, long seconds) {
        if (seconds <= 0) return "";

        long one_minute = 60;
        long one_hour = 60 * one_minute;
        long one_day = 24 * one_hour;

        long numDay = seconds / one_minute / one_minute / 24;
        long numHour = (seconds - numDay * one_day) / one_minute / one_minute;
        long numMinute = seconds - numDay * 24 * one_minute * one_minute - numHour * one_minute * one_minute;
        numMinute = numMinute / one_minute;
        // This is read only when no part was appended. In that case numDay, numHour and numMinute
        // are all 0, so numSecond equals seconds.
        long numSecond = seconds - numMinute * one_minute;

        StringBuilder sb = new StringBuilder();
        if (numDay > 0) {
            sb.append(numDay).append(context.getString(R.string.randomgift_lastprize_day));
        }
        if (numHour > 0) {
            sb.append(numHour).append(context.getString(R.string.randomgift_lastprize_hour));
        }
        if (numMinute > 0) {
            sb.append(numMinute).append(context.getString(R.string.randomgift_lastprize_minute));
        }
        // A positive duration under a minute is shown as "1" plus the minute label, so 45 seconds
        // reads as one minute.
        if (sb.length() == 0 && numSecond > 0) {
            numMinute = 1;
            sb.append(numMinute).append(context.getString(R.string.randomgift_lastprize_minute));
        }
        return sb.toString();
    }

    /**
     * seconds is a target time in epoch seconds, counted down from now. A target 90061 s ahead
     * gives "1<info> 01:01:01". A target already passed gives "".
     */
    public static String formatCountdown(long seconds, String info) {
        long timeDiff = seconds - System.currentTimeMillis() / 1000L;
        if (timeDiff < 0) return "";

        long day = 86400;

        long days = timeDiff / day;
        timeDiff = timeDiff % day;
        long hours = timeDiff / 3600;
        long minutes = (timeDiff - hours * 60 * 60) / 60;
        long second = timeDiff % 60;

        String minStr = days + info;
        String hourStr = String.format("%02d:%02d:%02d", hours, minutes, second);
        return String.format("%s %s", minStr, hourStr);
    }

    /**
     * flag is a preference key holding epoch milliseconds; a missing or zero value gives false.
     */
    public static boolean isShownToday(String flag) {
        long today = System.currentTimeMillis();
        long target = PreferenceStore2.getInstance().getLong(flag, 0L);

        if (target == 0) return false;

        return DateUtils2.isSameDay(today, target);
    }

    /**
     * Labels a send time relative to the local day of nowDate. A time up to the end of that day
     * gives "HH:mm". A time within the next day gives weekDay, a line break and "HH:mm". Anything
     * later gives "MM-dd HH:mm".
     */
    public static String formatChatTime(long nowDate, long sendTime, String weekDay) {
        StringBuilder sb = new StringBuilder();
        Date endDate = endOfDay(nowDate);
        String hms = getFormatByPattern("HH:mm").format(sendTime);
        if (sendTime > endDate.getTime()) {
            // End of the following day, found by adding 24 hours to nowDate before moving it to
            // 23:59:59.
            long endDate2 = endOfDay(nowDate + 1L * 24 * 60 * 60 * 1000).getTime();
            if (sendTime > endDate2) {
                sb.append(getFormatByPattern("MM-dd HH:mm").format(sendTime));
            } else {
                sb.append(weekDay).append("\n").append(hms);
            }
        } else {
            sb.append(hms);
        }
        return sb.toString();
    }

    /**
     * elapsed is in seconds; a negative value gives "". Days are folded into hours, so 90061 gives
     * "25:01:01", or "25:01" when showDays is false.
     */
    public static String formatElapsed(long elapsed, boolean showDays) {
        if (elapsed < 0) return "";

        long one_minute = 60;
        long one_hour = one_minute * 60;
        long one_day = one_hour * 24;

        long days = elapsed / one_day;
        long hours = (elapsed % one_day) / one_hour;
        long minutes = (elapsed % one_day - hours * one_hour) / one_minute;
        long seconds = elapsed % one_minute;

        // %02d only sets a minimum width, so more than 99 hours prints three or more digits.
        String formatStrDate = String.format("%02d:%02d:%02d", hours + days * 24, minutes, seconds);
        String formatStr = String.format("%02d:%02d", hours + days * 24, minutes);
        return showDays ? formatStrDate : formatStr;
    }

    /**
     * time is epoch seconds. The difference from now is bucketed with truncating TimeUnit
     * conversions.
     */
    public static String formatTimeAgo(Context context, long time) {

        long timeDiff = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) - time;

        final TimeUnit timeUnit = TimeUnit.SECONDS;

        // Over 30 whole days shows an absolute "yyyy.MM.dd" date instead of a relative phrase.
        if (timeUnit.toDays(timeDiff) > 30) {
            DateFormat dateFormat = getFormatByPattern("yyyy.MM.dd");
            return dateFormat.format(new Date(timeUnit.toMillis(time)));

        } else if (timeUnit.toDays(timeDiff) > 1) {
            return context.getString(R.string.many_days_ago, Long.valueOf(timeUnit.toDays(timeDiff)));
        } else if (timeUnit.toDays(timeDiff) == 1) {
            return context.getString(R.string.one_day_ago);
        } else if (timeUnit.toHours(timeDiff) > 1) {
            return context.getString(R.string.many_hours_ago, Long.valueOf(timeUnit.toHours(timeDiff)));
        } else if (timeUnit.toHours(timeDiff) == 1) {
            return context.getString(R.string.one_hour_ago);
        } else if (timeUnit.toMinutes(timeDiff) > 1) {
            return context.getString(R.string.many_minutes_ago, Long.valueOf(timeUnit.toMinutes(timeDiff)));
        } else {
            // Covers anything under two minutes, including a negative difference for a time ahead
            // of now.
            return context.getString(R.string.one_minute_ago);
        }
    }

    /**
     * Picks the first label that fits: today, yesterday, a weekday name within the same week,
     * "MM-dd" within the same year, else "yyyy-MM-dd". With isDetailTime, " HH:mm" is appended.
     */
    public static String formatRelativeTime(long timeMillis, boolean isDetailTime) {
        String relativeTime = null;
        Date dateWithDay = new Date(timeMillis);
        Date today = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.setFirstDayOfWeek(getFirstDayOfWeek());
        Date todayBegin = calendar.getTime();
        // Yesterday starts exactly 86,400,000 ms (24 hours) before today's local midnight.
        Date yesterdayBegin = new Date(todayBegin.getTime() - 86400000);
        // Any time at or after today's midnight, including a future one, is labelled as today.
        if (!dateWithDay.before(todayBegin)) {
            relativeTime = StreamingApplication.getContext().getString(R.string.msg_time_in_today);
        } else if (!dateWithDay.before(yesterdayBegin)) {
            relativeTime = StreamingApplication.getContext().getString(R.string.msg_time_in_yesterday);
        } else if (isSameWeek(dateWithDay, today)) {
            relativeTime = formatWeekday(dateWithDay);
        } else if (isSameYear(dateWithDay, today)) {
            relativeTime = getFormatByPattern("MM-dd").format(dateWithDay);
        } else {
            relativeTime = getFormatByPattern("yyyy-MM-dd").format(dateWithDay);
        }
        String detailTime = getFormatByPattern("HH:mm").format(dateWithDay);
        return isDetailTime ? relativeTime + " " + detailTime : relativeTime;
    }

    /**
     * Changing the calendar's zone does not change its epoch milliseconds, so this returns the
     * current time in milliseconds.
     */
    public static long getUtcTimeMillis() {
        final Calendar utcCalendar = Calendar.getInstance();
        TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
        utcCalendar.setTimeZone(utcTimeZone);
        return utcCalendar.getTimeInMillis();
    }

    /**
     * The constants 1 and 6 are Calendar.YEAR and DAY_OF_YEAR, compared in the default time zone.
     */
    public static boolean isSameDay(long expectedSmaller, long sDate2) {
        Calendar sCalendar = Calendar.getInstance();
        Calendar sDate2Calendar = Calendar.getInstance();
        sCalendar.setTimeInMillis(expectedSmaller);
        sDate2Calendar.setTimeInMillis(sDate2);
        final boolean couldBeSameDay = sCalendar.get(1) == sDate2Calendar.get(1);
        if (!couldBeSameDay) {
            return false;
        } else {
            return sCalendar.get(6) == sDate2Calendar.get(6);
        }
    }

    /**
     * Passing null makes getFormat use the default locale.
     */
    private static DateFormat getFormatByPattern(String pattern) {
        return getFormat(pattern, null);
    }

    /**
     * Takes epoch milliseconds and formats them as "yyyy-MM-dd" in the default locale.
     */
    public static String formatDateOnly(long expectedSmaller) {
        DateFormat dateFormat = getFormatByPattern("yyyy-MM-dd");
        return dateFormat.format(new Date(expectedSmaller));
    }

    public static String formatShortDateTime(long datetime) {
        // Input is in epoch seconds. "HH" is a 24-hour clock.
        DateFormat dateFormat = getFormatByPattern("yy/MM/dd HH:mm:ss");
        return dateFormat.format(new Date(datetime * 1000));
    }

    /**
     * Any non-null locale from getLocale2 is turned into English by getFormat, so the day name is
     * English unless that call returns null.
     */
    public static String formatWeekday(Date date) {
        DateFormat dateFormat = getFormat("EEEE", LocaleHelper.getLocale2(BaseApplication.getAppContext()));
        return dateFormat.format(date);
    }

    /**
     * True only when sDate2 is not earlier than sDate1 and is at most 86,400,000 ms later; exactly
     * 24 hours counts.
     */
    public static boolean isWithinOneDay(long sDate1, long sDate2) {
        if (sDate2 < sDate1) {
            return false;
        }
        long diff = sDate2 - sDate1;
        return diff <= 24 * 60 * 60 * 1000;
    }

    /**
     * There is no ordering check, so an sDate2 earlier than sDate1 makes diff negative and gives
     * true. The limit 604,800,000 ms still fits in an int.
     */
    public static boolean isWithinOneWeek(long sDate1, long sDate2) {
        long diff = sDate2 - sDate1;
        return diff <= 7 * 24 * 60 * 60 * 1000;
    }

    /**
     * Weeks start on Sunday when the default locale's country is US, CA or AU, and on Monday for
     * every other country or an empty one.
     */
    private static int getFirstDayOfWeek() {
        int startDayOfWeek = Calendar.MONDAY;
        String systemCountry = Locale.getDefault().getCountry();
        if (systemCountry.equals(Locale.US.getCountry())
                || systemCountry.equals(Locale.CANADA.getCountry())
                || systemCountry.equals("AU")) { // 澳大利亚
            startDayOfWeek = Calendar.SUNDAY;
        }
        return startDayOfWeek;
    }

    static {
        // Runs once when the class loads, before any format can be cached.
        formatCache = new ArrayMap<>();
    }
}
