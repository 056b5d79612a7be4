/*
 * Request body that sets video push on or off for one stream.
 */
package chat.meme.inke.p2pchat.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.SerializedName;

public class SetStreamPushVideoRequestParams extends SecureParams {

    @SerializedName("streamId")
    public long streamId;

    @SerializedName("pushStatus")
    public int pushStatus;

    /**
     * Converts the boolean into the int the request sends: true gives pushStatus 1 and false gives
     * 0.
     */
    public static SetStreamPushVideoRequestParams create(long streamId, boolean pushStatus) {
        SetStreamPushVideoRequestParams params = new SetStreamPushVideoRequestParams();
        params.streamId = streamId;
        params.pushStatus = pushStatus ? 1 : 0;
        return params;
    }

}
