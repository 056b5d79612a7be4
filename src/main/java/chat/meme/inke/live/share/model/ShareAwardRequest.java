/*
 * Request body for a share award, carrying the performer uid, share platform, stream id and device
 * id on top of the SecureParams base.
 */
package chat.meme.inke.live.share.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareAwardRequest extends SecureParams {
    @Expose
    @SerializedName("performUid")
    private long performUid;
    @Expose
    @SerializedName("sharePlatform")
    private String sharePlatform;
    @Expose
    @SerializedName("streamId")
    private long streamId;
    @Expose
    @SerializedName("deviceId")
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public long getPerformUid() {
        return performUid;
    }

    public String getSharePlatform() {
        return sharePlatform;
    }

    public long getStreamId() {
        return streamId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setPerformUid(long performUid) {
        this.performUid = performUid;
    }

    public void setSharePlatform(String sharePlatform) {
        this.sharePlatform = sharePlatform;
    }

    public void setStreamId(long streamId) {
        this.streamId = streamId;
    }
}
