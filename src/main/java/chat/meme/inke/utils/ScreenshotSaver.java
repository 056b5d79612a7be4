/*
 * Saves a bitmap as a JPEG in the app's private screenshots folder and also inserts it into the
 * device media store, delivered through an RxJava Observable. The work runs only when subscribed,
 * on the computation scheduler; the Observable emits the private File once and completes, or
 * errors. The media-store location of the latest save is kept in a static field for
 * getLastScreenshotPath. The bitmap is recycled after each attempt, so callers must not use it
 * once they subscribe.
 */
package chat.meme.inke.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Log;

import androidx.annotation.NonNull;

import chat.meme.inke.StreamingApplication;

import app.scheduler.Schedulers;

import com.facebook.internal.Utility;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import rx.Observable;
import rx.Subscriber;

public final class ScreenshotSaver {
    private static final String logTag = Utility.class.getSimpleName();
    /**
     * Content location string from the last media-store insert; shared by all saves and reset at
     * the start of each one.
     */
    private static String lastScreenshotPath;

    private static File createScreenshotFile(@NonNull Context context) {
        // Names carry the time down to milliseconds ('SS' prints the millisecond field), so two
        // saves in the same millisecond share a name and the later overwrites the earlier file.
        SimpleDateFormat dateFormat = new SimpleDateFormat("dd-MM-yyyy_HH-mm-ss.SS", Locale.getDefault());
        String dateString = dateFormat.format(new Date());
        String screenshotFileName = "screenshot-" + dateString + ".jpg";
        File screenshotFile = new File(context.getFilesDir(), "screenshots");
        // The mkdirs result is ignored; if the folder can't be made, opening the FileOutputStream
        // below fails and the subscriber gets onError.
        screenshotFile.mkdirs();
        return new File(screenshotFile, screenshotFileName);
    }

    public static Observable<File> saveBitmap(@NonNull final Context context, @NonNull final Bitmap bitmap, String imageTitle) {
        return Observable.create(new Observable.OnSubscribe<File>() {
            @Override
            public void call(Subscriber<? super File> emitter) {
                OutputStream outputStream = null;
                try {
                    // Cleared first so a failed gallery insert leaves null rather than the
                    // previous save's location.
                    lastScreenshotPath = null;
                    // Also publish to the gallery; failure here doesn't stop saving the file
                    try {
                        lastScreenshotPath = MediaStore.Images.Media.insertImage(StreamingApplication.getInstance2().getContentResolver(), bitmap, "chika_snapshot_" + Calendar.getInstance().getTime(), imageTitle);
                    } catch (Throwable e1) {
                        Log.e(ScreenshotSaver.logTag, "call: ", e1);
                    }
                    File screenshotFile = ScreenshotSaver.createScreenshotFile(context);
                    outputStream = new BufferedOutputStream(new FileOutputStream(screenshotFile));
                    // JPEG at quality 75 on the 0 to 100 scale, written into the buffered stream.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 75, outputStream);
                    // Flushed before onNext so subscribers receive a fully written file; closing
                    // happens only in finally.
                    outputStream.flush();
                    emitter.onNext(screenshotFile);
                    emitter.onCompleted();
                } catch (Exception e2) {
                    // Any failure creating, writing or flushing the private file ends the stream
                    // with onError; a gallery failure alone does not.
                    emitter.onError(e2);
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e22) {
                            Log.e(ScreenshotSaver.logTag, "Failed to close OutputStream.");
                        }
                    }
                    // The isRecycled check skips a bitmap that was already freed elsewhere.
                    if (bitmap != null && !bitmap.isRecycled()) {
                        try {
                            bitmap.recycle();
                        } catch (Exception e222) {
                            Log.e(ScreenshotSaver.logTag, "call: ", e222);
                        }
                    }
                }
            }
        }).subscribeOn(Schedulers.computation());
    }

    /**
     * Null when no save has run, when the last gallery insert failed, or while a save is underway.
     */
    public static String getLastScreenshotPath() {
        return lastScreenshotPath;
    }

    /**
     * Same as saveBitmap with a fixed gallery description.
     */
    public static Observable<File> saveScreenshot(@NonNull Context context, @NonNull Bitmap bitmap) {
        return saveBitmap(context, bitmap, "Chika Snapshot image");
    }
}
