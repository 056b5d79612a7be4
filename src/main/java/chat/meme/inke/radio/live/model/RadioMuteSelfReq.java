/*
 * Radio-room self-mute request: the inherited queue-id request plus guestUid, which is taken from
 * UserManager each time an instance is built.
 */
package chat.meme.inke.radio.live.model;

import chat.meme.inke.groupchat.protocol.MuteSelfReq;
import chat.meme.inke.utils.UserManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RadioMuteSelfReq extends MuteSelfReq {
    @Expose
    @SerializedName("guestUid")
    public long guestUid = UserManager.getUid();

    public RadioMuteSelfReq(long queueId) {
        super(queueId);
    }
}
