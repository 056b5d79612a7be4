package chat.meme.inke.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;

import java.util.TimeZone;

import logging.Logger2;

/**
 * Calendar reminders: writes an event into the first calendar of the device.
 */
public class PushData {

    /**
     * Inserts the event (times in epoch milliseconds) and returns its id, or null when there is
     * no calendar, the permission is missing or the insert fails.
     */
    public static Object addCalendarEvent(Context context, String title, String desc, long begin, long end) {
        if (context == null) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(CalendarContract.Calendars.CONTENT_URI,
                new String[]{CalendarContract.Calendars._ID}, null, null, null)) {
            if (cursor == null || !cursor.moveToFirst()) {
                return null;
            }
            ContentValues values = new ContentValues();
            values.put(CalendarContract.Events.CALENDAR_ID, cursor.getLong(0));
            values.put(CalendarContract.Events.TITLE, title);
            values.put(CalendarContract.Events.DESCRIPTION, desc);
            values.put(CalendarContract.Events.DTSTART, begin);
            values.put(CalendarContract.Events.DTEND, end);
            values.put(CalendarContract.Events.EVENT_TIMEZONE, TimeZone.getDefault().getID());
            Uri uri = context.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, values);
            return uri == null ? null : Long.valueOf(uri.getLastPathSegment());
        } catch (Exception e) {
            Logger2.error(e);
            return null;
        }
    }
}
