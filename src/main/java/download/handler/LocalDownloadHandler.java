/*
 * Points each download at the bundle directory under the entity's file name and marks it with type
 * 1.
 */
package download.handler;

import chat.meme.inke.down.entity.DownloadInfo;
import chat.meme.inke.foundation.Dir;

public class LocalDownloadHandler extends DownloadHandlerBase {

    @Override
    public void configureDownload(DownloadInfo downloadInfo) {
        downloadInfo.setTargetPath(Dir.getInstance().getBundleDir() + downloadInfo.getFileName());
        downloadInfo.setType(1);
    }
}
