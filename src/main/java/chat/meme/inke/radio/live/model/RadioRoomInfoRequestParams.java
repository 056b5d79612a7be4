/*
 * Request body naming the stream whose radio-room details are wanted.
 */
package chat.meme.inke.radio.live.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.SerializedName;

public class RadioRoomInfoRequestParams extends SecureParams {
    @SerializedName("streamId")
    public long streamId;
}
