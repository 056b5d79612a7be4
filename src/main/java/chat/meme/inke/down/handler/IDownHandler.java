/*
 * Deprecated handler contract: decide whether a server entry needs downloading to a path (isForce
 * included), check the file and its md5, and map entry plus path to T.
 */
package chat.meme.inke.down.handler;

import chat.meme.inke.down.entity.DownBeanEntity;
import chat.meme.inke.down.entity.DownloadInfo;

import java.io.File;

@Deprecated
public interface IDownHandler<T> {

    T toEntity(DownBeanEntity downBeanEntity, String filePath);

    DownloadInfo getDownLoadEntity();

    boolean isFileExists(File targetFile);

    boolean isNeedDownLoad(DownBeanEntity entity, String downLoadPath, boolean isForce);

    boolean checkFileMd5();
}
