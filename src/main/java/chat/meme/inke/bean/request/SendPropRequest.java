/*
 * Prop-sending parameters. The caller supplies the id, content and extension, while the stream id
 * and active badge id are read from RtmRoomManager and PersonalInfoHandler at construction.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendPropRequest extends SecureParams {

    @Expose
    @SerializedName("propId")
    public int propId;

    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("extension")
    public String extension;

    @Expose
    @SerializedName("streamId")
    public long streamId;

    @Expose
    @SerializedName("activeBadgeId")
    public long activeBadgeId;


    public SendPropRequest(int propId, String content, String extension) {
        this.propId = propId;
        this.content = content;
        this.extension = extension;
        // Taken from the current room when the request is built, not when it is sent.
        this.streamId = RtmRoomManager.getStreamId();

        UserInfo userInfo = PersonalInfoHandler.getUserInfo();
        // Without user info, activeBadgeId stays 0, and it is not refreshed if the badge changes
        // later.
        if (userInfo != null) {
            this.activeBadgeId = userInfo.activeBadgeId;
        }
    }
}
