package chat.meme.inke.groupchat.protocol;

import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.handler.RtmRoomManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Body of the seat (group chat) calls of the current room: join, quit, cancel, room info, apply
 * list. streamId is read from the room the user is in when the request is built.
 */
public class GroupChatReq extends SecureParams {

    @Expose
    @SerializedName("streamId")
    public long streamId = RtmRoomManager.getStreamId();

    /**
     * Set when joining: non-zero when the user answers the anchor's invitation.
     */
    @Expose
    @SerializedName("masterInvite")
    public int masterInvite;
}
