package chat.meme.inke.party.cast;

import chat.meme.inke.bean.parameter.StartCastParams;
import chat.meme.inke.party.live.model.PartyEmojResListResp;
import chat.meme.inke.radio.live.model.RadioRoomInfoResponse;

import java.util.Map;

/**
 * desc:语聊房回调接口
 */
public interface OnPartyListener {
    void onStartCast(StartCastParams startCastParams, int roomType);

    void onUploadPartyChangeBg();

    void onPartyRoomInfo(RadioRoomInfoResponse infoResponse);

    void onPartyRoomInfoChange(int position);

    void onChooseSeatPosition(int position);

    void onPartyEmojiClick(PartyEmojResListResp.EmojiPanelRes emojiPanelRes);

    boolean isPartyInvited(long uid);

    boolean isPartyGuest(long uid);

    void inviteParty(long uid);

    void onSelectGiftTopBarGuest();

    /**
     * Sends an invite to toUid for position partyPos. partyPromotionInfo and invalidTime go along
     * with it.
     */
    void doSendInvite(long toUid, int partyPos, Map<String,Object> partyPromotionInfo,int invalidTime);

}
