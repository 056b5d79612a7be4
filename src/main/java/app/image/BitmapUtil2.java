package app.image;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class BitmapUtil2 {
    /**
     * A null or empty path returns false without touching the file system.
     */
    public static boolean fileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    /**
     * Writes a JPEG at quality 80 and replaces any existing file. When recycleBitmap is true, every
     * path past the null check recycles the bitmap, so the caller must not use it afterwards.
     */
    public static boolean saveBitmapAsJpeg(Bitmap bitmap, String path, boolean recycleBitmap) {
        if (bitmap == null || TextUtils.isEmpty(path)) {
            return false;
        }
        OutputStream outputStream = null;
        // A path that cannot be opened returns false. Any other throwable is rethrown after the
        // stream is closed and the bitmap recycled.
        try {
            outputStream = new BufferedOutputStream(new FileOutputStream(path));
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
        } catch (FileNotFoundException e) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e2) {
                }
            }
            if (recycleBitmap) {
                bitmap.recycle();
            }
            return false;
        } catch (Throwable th) {
            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e3) {
                }
            }
            if (recycleBitmap) {
                bitmap.recycle();
            }
            throw th;
        }
        // A close failure returns false, so true only means no exception was thrown while writing.
        // The result of compress is not checked.
        try {
            outputStream.close();
        } catch (IOException e4) {
            if (recycleBitmap) {
                bitmap.recycle();
            }
            return false;
        }
        if (recycleBitmap) {
            bitmap.recycle();
        }
        return true;
    }
}
