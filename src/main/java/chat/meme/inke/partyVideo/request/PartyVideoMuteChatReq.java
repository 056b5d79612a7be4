/*
 * Extends MuteChatReq by passing roomId and muteUserId to its constructor and adding an integer
 * type field.
 */
package chat.meme.inke.partyVideo.request;

import androidx.annotation.Keep;

import chat.meme.inke.groupchat.protocol.MuteChatReq;

@Keep
public class PartyVideoMuteChatReq extends MuteChatReq {
    public int type;

    public PartyVideoMuteChatReq(long roomId, long muteUserId, int type) {
        super(roomId, muteUserId);
        this.type = type;
    }
}
