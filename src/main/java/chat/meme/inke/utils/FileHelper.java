package chat.meme.inke.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.foundation.Dir;

/**
 * File and Uri helpers: delete trees, sizes and existence of local or content Uris, objects kept
 * as JSON files, zip extraction and stream/string writing.
 */
public final class FileHelper {

    private FileHelper() {
    }

    /**
     * Deletes a file or a whole directory tree; true when nothing is left.
     */
    public static boolean deleteRecursively(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        return file.delete();
    }

    public static boolean deletePath(String path) {
        return path != null && deleteRecursively(new File(path));
    }

    public static boolean fileExists(String path) {
        return path != null && new File(path).exists();
    }

    private static boolean isFileUri(Uri uri) {
        return uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme());
    }

    public static void deleteUriFile(Uri uri) {
        if (uri == null) {
            return;
        }
        if (isFileUri(uri)) {
            deletePath(uri.getPath());
            return;
        }
        try {
            StreamingApplication.getInstance2().getContentResolver().delete(uri, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * True when the Uri's content can be read.
     */
    public static boolean isUriAvailable(Uri uri) {
        if (uri == null) {
            return false;
        }
        if (isFileUri(uri)) {
            return fileExists(uri.getPath());
        }
        try (InputStream in = StreamingApplication.getInstance2().getContentResolver().openInputStream(uri)) {
            return in != null;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Size in bytes, or 0 when the Uri can't be read.
     */
    public static long getUriFileSize(Context context, Uri uri) {
        if (uri == null) {
            return 0;
        }
        if (isFileUri(uri)) {
            return uri.getPath() == null ? 0 : new File(uri.getPath()).length();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.SIZE}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * The file path behind a file or media-store Uri, or null when it has none.
     */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (isFileUri(uri)) {
            return uri.getPath();
        }
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The object stored by saveObject at path, or null when there is none or it can't be read.
     */
    public static <T> T loadObject(String path, Class<T> clazz) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        try {
            return JsonUtils.fromJsonString(new String(readFileBytes(file), StandardCharsets.UTF_8), clazz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void saveObject(String path, Object object) {
        try {
            writeStringToFile(JsonUtils.toJson(object), path);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * The named directory under the app's cache, created when missing.
     */
    public static File getCacheDirectory(String name) {
        File dir = new File(Dir.getInstance().getCacheSubDir(name));
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static byte[] readFileBytes(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.max(file.length(), 32));
            copy(in, out);
            return out.toByteArray();
        }
    }

    public static void writeStringToFile(String content, String path) throws IOException {
        writeStreamToFile(new java.io.ByteArrayInputStream(content.getBytes(StandardCharsets.UTF_8)), path);
    }

    /**
     * Writes the whole stream to path (parent folders created) and closes the stream.
     */
    public static void writeStreamToFile(InputStream stream, String path) throws IOException {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        try (InputStream in = stream; OutputStream out = new FileOutputStream(file)) {
            copy(in, out);
        }
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }

    public static void unzipFile(String zipPath, String outputDir) throws IOException {
        extractZip(new FileInputStream(zipPath), outputDir);
    }

    /**
     * Extracts every entry of the zip stream under outputDir and closes the stream; an entry that
     * would land outside outputDir fails the extraction.
     */
    public static void extractZip(InputStream stream, String outputDir) throws IOException {
        File root = new File(outputDir);
        String rootPath = root.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(stream)) {
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(root, entry.getName());
                if (!target.getCanonicalPath().startsWith(rootPath)) {
                    throw new IOException("Zip entry outside target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                File parent = target.getParentFile();
                if (parent != null && !parent.exists()) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(target)) {
                    copy(zip, out);
                }
            }
        }
    }

    /**
     * True when the file decodes as an image.
     */
    public static boolean isImageFile(String path) {
        if (!fileExists(path)) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    /**
     * Paths of the device's media files: videos for type 2, audio otherwise.
     */
    public static List<String> listMediaFiles(Context context, int type) {
        Uri collection = type == 2 ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        List<String> paths = new ArrayList<>();
        try (Cursor cursor = context.getContentResolver().query(collection, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                paths.add(cursor.getString(0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return paths;
    }

    /**
     * A new file named prefix + current time + suffix in the named directory of the app's external
     * files (its files directory when there is no external storage).
     */
    public static File createTimestampedFile(Context context, String dirName, String prefix, String suffix) {
        File base = context.getExternalFilesDir(dirName);
        if (base == null) {
            base = new File(context.getFilesDir(), dirName);
        }
        if (!base.exists()) {
            base.mkdirs();
        }
        return new File(base, prefix + System.currentTimeMillis() + suffix);
    }
}
