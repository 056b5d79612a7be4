/*
 * Decides whether a remote resource must be downloaded. It builds a DownloadInfo from a
 * DownBeanEntity, lets a subclass fill in the target path and type, then compares the file at that
 * path with the server MD5. isNeedDownLoad must run first: it calls toEntity, which replaces the
 * shared downloadInfo field, and then sets _file. Both isFileExists and checkFileMd5 read that
 * state, so calling them earlier would see null fields.
 */
package download.handler;

import android.text.TextUtils;

import chat.meme.inke.down.entity.DownBeanEntity;
import chat.meme.inke.down.entity.DownloadInfo;
import chat.meme.inke.down.handler.IDownHandler;
import chat.meme.inke.utils.FileHelper;
import com.fenvonor.meme.common.image.ImageLoader;
import app.util2.CacheKeys;
import status.DownloadStatus;

import java.io.File;

@Deprecated
public abstract class DownloadHandlerBase implements IDownHandler<DownloadInfo> {

    private File _file;
    protected DownloadInfo downloadInfo;

    @Override
    public DownloadInfo toEntity(DownBeanEntity beanEntity, String fileName) {
        // Each call replaces the shared field, so getDownLoadEntity returns the info from the most
        // recent toEntity or isNeedDownLoad call.
        downloadInfo = new DownloadInfo();
        downloadInfo.setDownloadStatus(DownloadStatus.NOT_DOWNLOAD.getValue());
        downloadInfo.setUrl(ImageLoader.resolveUrl(beanEntity.url));
        downloadInfo.setServiceVersion(beanEntity.version);
        downloadInfo.setServiceMd5(beanEntity.md5);
        downloadInfo.setFileName(fileName);
        // The subclass hook runs after url, version, md5 and file name are set, so it can build
        // its target path from getFileName.
        configureDownload(downloadInfo);
        return downloadInfo;
    }

    public abstract void configureDownload(DownloadInfo downloadInfo);

    @Override
    public boolean checkFileMd5() {
        // Hashes _file rather than a parameter. TextUtils.equals also counts two null values as a
        // match.
        String md5 = CacheKeys.fileMd5(_file);
        return TextUtils.equals(downloadInfo.getServiceMd5(), md5);
    }

    @Override
    public boolean isFileExists(File file) {
        // Returns false until isNeedDownLoad has set _file, whatever file is passed in.
        return _file != null && file.exists();
    }

    @Override
    public boolean isNeedDownLoad(DownBeanEntity beanEntity, String fileName, boolean reDownLoadIfFileRemove) {

        // Any exception from building the entity, checking the file or hashing it falls through to
        // the final return true, so an error leads to a download.
        try {
            toEntity(beanEntity, fileName);

            if (downloadInfo != null) {
                _file = new File(downloadInfo.getTargetPath());
                if (!isFileExists(_file)) {
                    return true;
                }
                if (checkFileMd5()) {
                    return false;
                } else {
                    // On an MD5 mismatch the stale file is deleted only when the flag is set;
                    // either way the method returns true.
                    if (reDownLoadIfFileRemove) {
                        FileHelper.deleteRecursively(_file);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public DownloadInfo getDownLoadEntity() {
        return downloadInfo;
    }
}
