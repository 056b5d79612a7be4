/*
 * Describes one gift resource file: from a URL, a name prefix and a kind it builds the local path,
 * checks whether the file exists, optionally reads its length and records whether a download is
 * needed. Screen files go to the data directory and all others to the cache directory.
 * GiftDownloadTracker sorts these objects into pending or cached by needsDownload and hasPath.
 */
package gift.download;

import android.text.TextUtils;

import androidx.annotation.VisibleForTesting;

import api.GiftCacheCleaner;
import gift.GiftPoolManager;

import java.io.File;

/**
 * 只考虑本地文件是否存在
 * 判断是否需要下载
 *
 */
public class DownloadTask {

    @VisibleForTesting
    final String kind;
    final String url;
    /**
     * True only when a path was built and no file exists there.
     */
    final boolean needsDownload;
    final String filePath; //包含文件名的路径
    final boolean hasPath;
    /**
     * Bytes on disk, or 0 when the file is missing, no path was built or checkLength was false.
     */
    final long fileLength;
    final boolean isScreen;


    DownloadTask(String url, String filePrefix, String dirName, boolean checkLength) {
        this(url, filePrefix, dirName,  checkLength, false);
    }
    /**
     *
     * @param url 下载链接
     * @param filePrefix 文件名前缀
     * @param dirName 资源类型名，拼入文件名
     * @param checkLength 是否读取本地文件的长度
     * @param isScreen 是否是大图资源，存放在数据目录
     */
    DownloadTask(String url, String filePrefix, String dirName, boolean checkLength, boolean isScreen) {
        this.url = url;
        this.kind = dirName;
        // Set before getFilePath runs, because the directory choice reads it.
        this.isScreen = isScreen;
        // 只有 http(s) 链接才有本地文件路径
        String fileUrl = !TextUtils.isEmpty(url) && (url.startsWith("http") || url.startsWith("https"))
                ? this.getFilePath(url, filePrefix, dirName) : null;
        this.filePath = fileUrl;
        if (this.filePath != null) {
            File file = new File(this.filePath);
            boolean exists = file.exists();
            if (checkLength) {
                if (exists) {
                    this.fileLength = file.length();
                } else {
                    fileLength = 0;
                }
            } else {
                fileLength = 0;
            }
            // Any exception from the cache cleaner is swallowed so construction still completes.
            try {
                GiftCacheCleaner.getInstance().addPendingPath(this.filePath);
            } catch (Exception ignore) {
            }
            this.needsDownload = !exists;
            this.hasPath = true;
        } else {
            this.needsDownload = false;
            this.hasPath = false;
            this.fileLength = 0;
        }
    }


    private static String getExtension(String url, String defaultExtension) {
        String[] urlParts = url.split("\\.");
        return urlParts.length > 0 ? urlParts[urlParts.length - 1] : defaultExtension;
    }

    /**
     * Parts are joined with no separator, e.g. prefix 12_3_ and kind msg_pic give
     * <cacheDir>12_3_msg_pic.png.
     */
    private String getFilePath(String url, String prefix, String dirName) {
        String extension = getExtension(url, "unknown");
        return isScreen ?
                GiftPoolManager.getInstance().getDataDirectory()
                        + prefix + dirName + "." + extension :
                GiftPoolManager.getInstance().getCacheDirectory()
                        + prefix + dirName + "." + extension;
    }

    
    /**
     * These names become part of file names, so renaming one makes existing files of that kind
     * look missing and download again.
     */
    public static final String MSG_DIR = "msg_pic";
    public static final String SHOW_DIR = "show_pic";
    public static final String SHOW_PRV = "preview_pic";// 预览图
    public static final String FACE_DIR = "face";
    public static final String SCREEN_DIR = "screen_pic";
    public static final String COMBO_SURPRISE_DIR = "custom_combo_pic";
    public static final String FRAG_DIR = "frag_pic";
    public static final String FRAG_SMALL_DIR = "frag_pic2";
    public static final String AUDIO_DIR = "audio_effect";
    public static final String LOW_SCREEN_DIR = "screen_low_pic";
}
