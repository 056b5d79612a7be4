/*
 * Writes error messages to the Android log under one fixed tag.
 */
package chat.meme.mediaplayer;

import android.util.Log;

public class MeMediaLogger {
    private static String logTag = "MeMediaPlayer";
    public static void logError(String error)
    {
        Log.e(logTag, error);
    }
}
