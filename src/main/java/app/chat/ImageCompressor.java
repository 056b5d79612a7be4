/*
 * Turns an image Uri into a file under the app cache directory. compressToFile loads the image
 * bytes through ImageUtils. It names the output after the file name that MediaSource2 reports for
 * the Uri. It then hands both to writeBytesToFile, which writes into a meme_nim folder and refuses
 * names that resolve outside it. A write failure comes back as null instead of an exception.
 */
package app.chat;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.net.Uri;

import app.media.MediaSource2;

import chat.meme.inke.utils.ImageUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ImageCompressor {

    /**
     * Single shared instance; the private constructor stops callers from making others.
     */
    @NotNull
    public static final ImageCompressor instance = new ImageCompressor();

    private ImageCompressor() {
    }

    /**
     * Despite its name, returns the whole file name that MediaSource2 reports, or an empty string
     * when the context, the Uri, the source or the name is null.
     */
    private final String getFileExtension(Context context, Uri uri) {
        String tmp = "";
        if (context != null && uri != null) {
            MediaSource2 source = MediaSource2.create(context, uri);
            if (source != null) {
                String n = source.getFileName();
                if (n != null) {
                    tmp = n;
                }
            }
        }

        return tmp;
    }

    @Nullable
    public final File compressToFile(@Nullable Context ctx, @Nullable Uri uri) {
        if (ctx == null) {
            return null;
        } else {
            byte[] dataBytes = null;
            // The size arguments are passed straight to ImageUtils; a null result or a one-byte
            // array is rejected and yields null.
            dataBytes = ImageUtils.loadImageBytes(uri, 1280, 1280, 2048, new BitmapFactory.Options());
            if (dataBytes != null && dataBytes.length != 1) {
                String fileName = this.getFileExtension(ctx, uri);
                // Files land in cacheDir/meme_nim/ under the source's name, so a later image with
                // the same name truncates and replaces the earlier file.
                String path = ctx.getCacheDir().getAbsolutePath() + "/meme_nim/";
                return this.writeBytesToFile(dataBytes, path, fileName);
            } else {
                return null;
            }
        }
    }

    @Nullable
    public final File writeBytesToFile(@Nullable byte[] data, @Nullable String path, @Nullable String filename) {
        if (data != null && data.length != 0) {
            File file = null;
            FileOutputStream fileOutputStream = null;
            BufferedOutputStream bufferedOutputStream = null;

            try {
                // A null path makes the File constructor throw NullPointerException, which the
                // catch turns into a null result.
                File dir = new File(path);
                if (!dir.exists()) {
                    // The mkdirs result is not checked; if the folder cannot be made, opening the
                    // stream fails and the catch returns null.
                    dir.mkdirs();
                }

                File target = new File(path, filename);
                String dirPath = dir.getCanonicalPath();
                String targetPath = target.getCanonicalPath();
                // Canonical paths resolve ".." segments, so a name such as "../x" ends up outside
                // dir and is rejected before any byte is written. The separator is appended so
                // that a sibling folder such as meme_nim2 does not pass the prefix test.
                if (!targetPath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator)) {
                    throw new IOException("File name resolves outside target directory: " + filename);
                }
                file = target;
                fileOutputStream = new FileOutputStream(file);
                bufferedOutputStream = new BufferedOutputStream(fileOutputStream);
                bufferedOutputStream.write(data);
                bufferedOutputStream.flush();
            } catch (Exception e) {
                e.printStackTrace();
                if (file != null) {
                    file.delete();
                }
                file = null;
            } finally {
                // Closing the buffered stream also closes the file stream beneath it, which is
                // then closed a second time below.
                if (bufferedOutputStream != null) {
                    try {
                        bufferedOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                if (fileOutputStream != null) {
                    try {
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            return file;
        } else {
            return null;
        }
    }
}
