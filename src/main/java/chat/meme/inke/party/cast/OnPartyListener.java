/*
 * Groups the callbacks a party room exchanges with its host. Every method has a default, so
 * implementers override only what they need.
 */
package chat.meme.inke.party.cast;

import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.party.live.model.PartyEmojResListResp;
import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;

import java.util.Map;

/**
 * desc:语聊房回调接口
 */
public interface OnPartyListener {
    default void onStartCast(StartCastParams startCastParams, int roomType) {}

    default void onUploadPartyChangeBg() {}

    default void onPartyRoomInfo(RadioRoomInfoResponse infoResponse) {}

    default void onPartyRoomInfoChange(int position) {}

    default void onChooseSeatPosition(int position) {}

    default void onPartyEmojiClick(PartyEmojResListResp.EmojiPanelRes emojiPanelRes) {}

    /**
     * Both uid queries answer false unless overridden, so by default nobody is treated as invited
     * or as a guest.
     */
    default boolean isPartyInvited(long uid) { return false; }

    default boolean isPartyGuest(long uid) { return false; }

    default void inviteParty(long uid) {}

    default void onSelectGiftTopBarGuest() {}

    /**
     * Carries the target uid, the seat position, a free-form promotion map and an invalidTime
     * value through to whoever sends the invite.
     */
    default void doSendInvite(long toUid, int partyPos, Map<String,Object> partyPromotionInfo,int invalidTime) {}

}
