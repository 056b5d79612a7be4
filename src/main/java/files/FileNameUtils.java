package files;

/**
 * File name helpers for paths such as a download's local path.
 */
public class FileNameUtils {

    /**
     * The last segment of the path, e.g. "/sdcard/Download/app.apk" gives "app.apk".
     */
    public static String getFileName(String path) {
        return path.substring(path.lastIndexOf('/') + 1);
    }
}
