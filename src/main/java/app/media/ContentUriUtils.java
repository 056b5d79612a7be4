/*
 * Both helpers go through the context's ContentResolver and turn a null context or uri, or any
 * exception from the resolver, into a negative answer instead of throwing.
 */
package app.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;

import java.io.InputStream;

/**
 * Queries a content:// uri: whether it can be opened, and its display name.
 */
final class ContentUriUtils {

    private ContentUriUtils() {
    }

    static boolean isAvailable(Context context, Uri uri) {
        if (context == null || uri == null) {
            return false;
        }
        // Opening the stream is the test of readability; try-with-resources closes it at once, and
        // a null stream counts as unavailable.
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }

    static String getFileName(Context context, Uri uri) {
        if (context == null || uri == null) {
            return null;
        }
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        // Reached when the cursor is null or empty or the query failed; a uri ending in /files/42
        // gives 42.
        return uri.getLastPathSegment();
    }
}
