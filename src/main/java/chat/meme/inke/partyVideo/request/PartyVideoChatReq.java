/*
 * Extends GroupChatReq with a videoMute flag whose default value is 0.
 */
package chat.meme.inke.partyVideo.request;

import androidx.annotation.Keep;

import chat.meme.inke.groupchat.protocol.GroupChatReq;

@Keep
public class PartyVideoChatReq extends GroupChatReq {

    public int videoMute = 0;
}
