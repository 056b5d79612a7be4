/*
 * Captures the device log to rotating files by running logcat as a child process, storing its
 * handle so stopLogging() can end it. deleteLogFiles() removes the resulting files and
 * clearLogcat2() empties the log buffer.
 */
package chat.meme.inke.utils;

import android.text.TextUtils;
import android.util.Log;

import chat.meme.inke.foundation.Dir;

import java.io.File;
import java.io.FilenameFilter;

public class LogcatToFile {

    private static Process logcatProcess;

    public static void clearLogcat2() {
        try {
            Runtime.getRuntime().exec(new String[]{"logcat", "-c"});
            Log.d("LogcatToFile", "clearLogcat()");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete old files
     */
    public static void deleteLogFiles() {
        // Matches any name containing "meme.log", which covers logcat's numbered rotations of the
        // same file.
        String logDir = Dir.getInstance().getExternalSubDir("logs");
        File logDirectory = new File(logDir);
        if (!logDirectory.exists()) {
            return;
        }
        File[] oldFiles = logDirectory.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (TextUtils.isEmpty(name)) {
                    return false;
                }
                return name.contains("meme.log");
            }
        });
        if (oldFiles != null) {
            for (File file : oldFiles) {
                if (file != null) {
                    file.delete();
                }
            }
        }
    }

    public static void startLogging() {
        Log.e("LogcatToFile", "startLog: ");
        try {
            String logDir = Dir.getInstance().getExternalSubDir("logs");
            File logDirectory = new File(logDir);
            if (!logDirectory.exists()) {
                logDirectory.mkdirs();
            }
            // The name is joined to the directory string with no separator added, so it relies on
            // that string ending in one.
            String filePath = logDir + "meme.log";
            // -r 10000 rotates after about 10000 KB and -n 16 keeps up to 16 rotated files; each
            // call replaces the stored handle, so only the latest process can be stopped.
            logcatProcess = Runtime.getRuntime().exec(new String[]{"logcat", "-v", "time", "-f", filePath, "-n", "16", "-r", "10000"});
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void stopLogging() {
        if (logcatProcess != null) {
            try {
                logcatProcess.destroy();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
