/*
 * Builds absolute directory paths for the app's files. The paths sit under the internal cache and
 * files directories, or next to the external cache directory. A single lazily created instance
 * reads each base path from the application object the first time a getter needs it, and caches
 * it. Each getter appends a fixed or caller-given sub-directory that ends in a separator.
 */
package chat.meme.inke.foundation;

import chat.meme.inke.StreamingApplication;

import java.io.File;

/**
 * 管理存储的文件路径
 */
public class Dir {
    
    private static Dir instance;
    
    private String cacheDirPath;
    private String externalCacheDirPath;
    private String filesDirPath;
    
    private Dir() {
    }
    
    /**
     * Double-checked lazy creation: the lock is taken only while the instance is still null.
     */
    public static Dir getInstance() {
        if (instance == null) {
            synchronized (Dir.class) {
                if (instance == null) {
                    instance = new Dir();
                }
            }
        }
        return instance;
    }
    
    private void initCacheDirPath() {
        // Computed once and reused for the life of the process.
        if (cacheDirPath == null) {
            cacheDirPath = StreamingApplication.getInstance2()
                    .getCacheDir()
                    .getAbsolutePath();
        }
    }
    
    private void initExternalCacheDirPath() {
        if (externalCacheDirPath == null) {
            // getExternalCacheDir returns null when shared storage is unavailable, and in that
            // case this line throws a NullPointerException.
            externalCacheDirPath = StreamingApplication.getInstance2()
                    .getExternalCacheDir()
                    .getAbsolutePath();
        }
    }
    
    private void initFilesDirPath() {
        if (filesDirPath == null) {
            filesDirPath = StreamingApplication.getInstance2()
                    .getFilesDir()
                    .getAbsolutePath();
        }
    }
    
    public interface SubDir {
    }
    
    /**
     * App bundle文件所在目录
     */
    public String getBundleDir() {
        initFilesDirPath();
        return filesDirPath + "/bundle/";
    }

    /**
     * 获取home页面下的cocos web content目录
     */
    public String getHomeCocosWebDir() {
        initFilesDirPath();
        return filesDirPath + "/home_cocos_web/";
    }

    /**
     * 获取cocos web content目录
     */
    public String getCocosWebDir() {
        initFilesDirPath();
        return filesDirPath + "/cocos_web/";
    }

    /**
     * 获取礼物资源文件目录
     */
    public String getGiftResDir() {
        return getFilesSubDir("gift_res");
    }

    /**
     * 卡拉OK相关资源文件目录
     */
    public String getKaraokeResDir() {
        return getExternalSubDir("karaoke_res");
    }

    /**
     * 皮肤目录
     */
    public String getSkinDir() {
        initCacheDirPath();
        return cacheDirPath + "/skin/";
    }
    
    
    /**
     * 根据已有目录构造一下级目录
     */
    public String getExternalSubDir(String subDir) {
        initExternalCacheDirPath();
        // Builds from the parent of the external cache directory, so the result is a sibling of
        // the cache directory, not a folder inside it. For example, "karaoke_res" gives <external
        // app dir>/karaoke_res/. The cached externalCacheDirPath itself is not part of the path.
        return StreamingApplication.getInstance2()
                .getExternalCacheDir()
                .getParent() +
                File.separator +
                subDir +
                File.separator;
    }
    
    public String getFontDir(){
        initCacheDirPath();
        return cacheDirPath + "/font/";
    }
    
    /**
     * 根据已有目录构造一下级目录
     */
    public String getCacheSubDir(String subDir) {
        initCacheDirPath();
        return cacheDirPath +
                File.separator +
                subDir +
                File.separator;
    }
    
    
    /**
     * 根据已有目录构造一下级目录
     */
    public String getFilesSubDir(String subDir) {
        initFilesDirPath();
        // For example, "gift_res" under a files directory ending in /files gives
        // .../files/gift_res/. The trailing separator lets callers append a file name directly.
        return filesDirPath +
                File.separator +
                subDir +
                File.separator;
    }
}
