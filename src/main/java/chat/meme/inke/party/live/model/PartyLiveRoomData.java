/*
 * Holds one party room's state for the current user: host and own chat-room data, a guest flag,
 * guest points and timing, a uid-to-data lookup and an ordered guest list.
 */
package chat.meme.inke.party.live.model;

import androidx.annotation.Keep;

import chat.meme.inke.groupchat.protocol.ChatRoomResp;

import java.util.HashMap;
import java.util.List;

@Keep
public class PartyLiveRoomData {
    public ChatRoomResp.ChatRoomData hostData;
    public ChatRoomResp.ChatRoomData myData;
    public boolean isGuest = false;
    public int partyGuestIntegral;// 我的积分
    /**
     * Starts at -1 rather than 0, unlike the other timing field.
     */
    public long partyGuestAcceptTime = -1;// 申请连麦时间
    public long partyGuestLeftTime;// 连麦剩余时间
    public HashMap<Long, ChatRoomResp.ChatRoomData> uidToRoomData;
    public List<ChatRoomResp.ChatRoomData> guestList;// 嘉宾区，有序的
}
