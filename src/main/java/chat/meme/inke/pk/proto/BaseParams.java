/*
 * Shared request base that holds the PK mode and the current stream id.
 */
package chat.meme.inke.pk.proto;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.handler.RtmRoomManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * PK 作为连麦的子功能，有以下功能类型:
 * <p>
 * 随机连麦
 * 单项连麦
 * 好友连麦
 * <p>
 * 这些功能的子类型共用了大部分 API，
 * 因此封装为一个 base 类。
 */
public class BaseParams extends SecureParams {

    public static final int PK_MODE_RANDOM = 0;
    public static final int PK_MODE_FRIEND = 1;
    public static final int PK_MODE_AIR = 2;
    public static final int PK_MODE_MATCH = 3;

    /**
     * Leaves mode at 0, which is PK_MODE_RANDOM.
     */
    public BaseParams() {
    }

    public BaseParams(int mode) {
        this.mode = mode;
    }

    @Expose
    @SerializedName("mode")
    public int mode;

    /**
     * Read from RtmRoomManager when the object is built, so a params object made before a stream
     * change keeps the old id.
     */
    @Expose
    @SerializedName("streamId")
    public long streamId = RtmRoomManager.getStreamId();
}
