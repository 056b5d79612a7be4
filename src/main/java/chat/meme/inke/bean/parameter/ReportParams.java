package chat.meme.inke.bean.parameter;

import chat.meme.inke.utils.UserManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ReportParams extends SecureParams {
    public static final int REASON_CODE_COMMON = 1;
    public static final int REASON_CODE_IM = 2;

    /**
     * Read from UserManager when the object is built, not when it is sent.
     */
    @Expose
    @SerializedName("reporterUid")
    private long reporterId = UserManager.getUid();

    @Expose
    @SerializedName("performerUid")
    private long accusedUid;

    @Expose
    @SerializedName("streamId")
    private long streamId;

    @Expose
    @SerializedName("reason")
    /**
     * @see #REASON_CODE_COMMON common reason
     * @see #REASON_CODE_IM   report chat msg
     */
    private int reason;

    /**
     * @param accusedUid 被举报人的 uid
     * @param streamId   直播流 id
     * @param reason     reason
     * @see #REASON_CODE_COMMON
     * @see #REASON_CODE_IM
     */
    public ReportParams(long accusedUid, long streamId, int reason) {
        // reason is stored as given. Only REASON_CODE_COMMON (1) and REASON_CODE_IM (2) are
        // defined here.
        this.accusedUid = accusedUid;
        this.streamId = streamId;
        this.reason = reason;
    }
}
