/*
 * Request body for confirming a live is alive, carrying the stream id and the creation time in
 * whole seconds, e.g. 12,345,678 ms becomes 12,345.
 */
package chat.meme.inke.live.heartbeat.alive;

import androidx.annotation.Keep;

import chat.meme.inke.bean.parameter.SecureParams;

/**
 * 确认存活提交参数
 */
@Keep
public class AliveFeedbackParam extends SecureParams {
    /**
     * 直播间id
     */
    public final long streamId;
    /**
     * 时间戳
     */
    public long timestamp;

    public AliveFeedbackParam(long streamId) {
        this.streamId = streamId;
        timestamp = System.currentTimeMillis() / 1000;
    }
}
