/*
 * Formats message timestamps relative to the start of the current local day. Today's times show
 * only HH:mm, yesterday gets a localized label, earlier days in the same calendar week get the
 * weekday name, and older ones get yyyy/MM/dd, with the time appended on request. It also maps a
 * message type code to a label.
 */
package app.chat.ui;

import android.content.Context;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.utils.LocaleHelper;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class MessageTimeFormatter {

    public static String getMessageTypeName(Context context, int type) {
        final String msg;

        // Only type 1 gets the image label, and every other value maps to the unknown label.
        if (type == 1) {
            msg = context.getResources().getString(R.string.msg_type_image);
        } else {
            msg = context.getResources().getString(R.string.msg_type_unknown);
        }
        return msg;
    }

    /**
     * isshowAllTime has no effect for today's messages, which always return just HH:mm.
     */
    public static String formatMessageTime(long time, boolean isshowAllTime) {
        Date curDate = new Date(time);
        SimpleDateFormat sdf;

        Date now = new Date();
        // Clearing the time fields leaves the calendar at midnight today in the default time zone,
        // which is the boundary for "today".
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        Date beginOfToday = calendar.getTime();
        Date beginOfYesterday = new Date(beginOfToday.getTime() - 24 * 60 * 60 * 1000); //前一天的开始时间
        Date bebeginOfBeforeYesterday = new Date(beginOfYesterday.getTime() - 24 * 60 * 60 * 1000); //前前一天的开始时间

        // isYesterday is also true for today and for future times, so it must be checked after
        // isToday. A time later than now also counts as today.
        boolean isYesterday = !curDate.before(beginOfYesterday);
        boolean isToday = !curDate.before(beginOfToday);

        String dateString;
        if (isToday) {
            dateString = StreamingApplication.getLocalizedContext().getString(R.string.msg_time_in_today);
        } else if (isYesterday) {
            dateString = StreamingApplication.getLocalizedContext().getString(R.string.msg_time_in_yesterday);
        } else {
            // For example, a message three days old that falls in the same WEEK_OF_YEAR as now
            // gives its weekday name. Otherwise the date is used.
            boolean isOneWeek = isSameWeek(curDate, now);
            if (isOneWeek) {
                dateString = formatWeekday(curDate);
            } else {
                sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
                dateString = sdf.format(curDate);
            }
        }
        sdf = new SimpleDateFormat("HH:mm", Locale.getDefault());

        String time2 = sdf.format(curDate);

        if (isToday) {
            return time2;
        } else if (isshowAllTime) {
            return dateString + " " + time2;
        } else {
            return dateString;
        }
    }

    public static String formatWeekday(Date date) {
        // The weekday name uses the app locale from LocaleHelper, whereas the date and time
        // patterns use the system default locale.
        SimpleDateFormat sdf = new SimpleDateFormat("EEEE", LocaleHelper.getLocale2((BaseApplication.getAppContext())));
        return sdf.format(date);
    }

    /**
     * 判断是否同一周
     */
    public static boolean isSameWeek(Date date1, Date date2) {
        Calendar cal1 = Calendar.getInstance();
        Calendar cal2 = Calendar.getInstance();
        cal1.setTime(date1);
        cal2.setTime(date2);
        // Within one year WEEK_OF_YEAR is compared, and the months must be adjacent, since early
        // January and late December can both be week 1. Across adjacent years the weeks are
        // compared only when the earlier date is in December, since late-December days can fall in
        // week 1 of the next year.
        int subYear = cal1.get(Calendar.YEAR) - cal2.get(Calendar.YEAR);
        // WEEK_OF_YEAR follows the default Calendar's first day of the week. Both cross-year
        // branches mirror each other, so the order of the arguments does not change the result.
        if (subYear == 0) {
            if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR)
                    && Math.abs(cal1.get(Calendar.MONTH) - cal2.get(Calendar.MONTH)) <= 1)
                return true;
        } else if (1 == subYear && 11 == cal2.get(Calendar.MONTH)) {
            if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR))
                return true;
        } else if (-1 == subYear && 11 == cal1.get(Calendar.MONTH)) {
            if (cal1.get(Calendar.WEEK_OF_YEAR) == cal2.get(Calendar.WEEK_OF_YEAR))
                return true;
        }
        return false;
    }
}
