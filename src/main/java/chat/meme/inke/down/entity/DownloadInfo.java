/*
 * Mutable record of one resource download: its type, the server's URL, version and md5, the saved
 * file name and path, a status string, and total and progress counts. Every setter stores its
 * argument unchecked, so nothing ties progress to total or type to any listed value. Identity
 * rests on the raw url and serviceMd5 alone, so hash sets and maps key these records by what the
 * server offers rather than by download state.
 */
package chat.meme.inke.down.entity;

import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import com.fenvonor.meme.common.image.ImageLoader;

@Keep
public class DownloadInfo {
    /**
     * 类型
     */
    @ResDownloadType
    private int type;

    /**
     * 下载url
     */
    private String url;

    /**
     * 服务端给的版本号
     */
    private String serviceVersion;

    /**
     * 服务端给的md5
     */
    private String serviceMd5;

    /**
     * 保存文件名称
     */
    private String fileName;

    /**
     * 状态
     */
    private String downloadStatus;

    /**
     * 文件保存的路径
     */
    private String targetPath;

    /**
     * 总大小
     */
    private long total;

    /**
     * 正在下载大小
     */
    private long progress;

    public String getDownloadStatus() {
        return downloadStatus;
    }

    public String getFileName() {
        return fileName;
    }

    public long getProgress() {
        return progress;
    }

    public String getServiceMd5() {
        return serviceMd5;
    }

    public String getServiceVersion() {
        return serviceVersion;
    }

    public String getTargetPath() {
        return targetPath;
    }

    public long getTotal() {
        return total;
    }

    public int getType() {
        return type;
    }

    /**
     * Returns ImageLoader.resolveUrl(url), not the raw field that setUrl stored; equals, hashCode
     * and toString all read the raw field instead.
     */
    public String getUrl() {
        return ImageLoader.resolveUrl(url);
    }

    public void setDownloadStatus(String downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setProgress(long progress) {
        this.progress = progress;
    }

    public void setServiceMd5(String serviceMd5) {
        this.serviceMd5 = serviceMd5;
    }

    public void setServiceVersion(String serviceVersion) {
        this.serviceVersion = serviceVersion;
    }

    public void setTargetPath(String targetPath) {
        this.targetPath = targetPath;
    }

    public void setTotal(long total) {
        this.total = total;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Equal only to another DownloadInfo whose raw url and serviceMd5 both match by
     * TextUtils.equals, which counts two nulls as equal; type, version, path, status and progress
     * are ignored, so the same url with a new md5 is a different entry.
     */
    @Override
    public boolean equals(@Nullable Object object) {
        if (object == null) {
            return false;
        }
        if (object instanceof DownloadInfo) {
            return TextUtils.equals(this.url, ((DownloadInfo) object).url) && TextUtils.equals(this.serviceMd5, ((DownloadInfo) object).serviceMd5);
        }
        return false;
    }

    /**
     * Combines the same two fields as equals, with 0 for null, so equal objects hash alike; with
     * url and serviceMd5 both null the result is 31 * 0 + 0 = 0.
     */
    @Override
    public int hashCode() {
        int result = url != null ? url.hashCode() : 0;
        result = 31 * result + (serviceMd5 != null ? serviceMd5.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "DownloadInfo{" +
                "type=" + type +
                ", url='" + url + '\'' +
                ", serviceVersion='" + serviceVersion + '\'' +
                ", serviceMd5='" + serviceMd5 + '\'' +
                ", fileName='" + fileName + '\'' +
                ", downloadStatus='" + downloadStatus + '\'' +
                ", targetPath='" + targetPath + '\'' +
                ", total=" + total +
                ", progress=" + progress +
                '}';
    }
}
