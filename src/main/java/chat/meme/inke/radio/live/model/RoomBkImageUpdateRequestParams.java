/*
 * Request body that sets the background image URL of the room identified by streamId.
 */
package chat.meme.inke.radio.live.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.SerializedName;

public class RoomBkImageUpdateRequestParams extends SecureParams {
    @SerializedName("streamId")
    public long streamId;
    @SerializedName("bkImageUrl")
    public String bkImageUrl;

}
