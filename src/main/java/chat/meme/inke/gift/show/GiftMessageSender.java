/*
 * Turns a GiftSendMessage into chat messages on the text RTM queue: an action line for the gift,
 * an optional batch line and an optional boom line from a system user. When the local anchor sends
 * to no receiver, a separate gift message is also dispatched as a room gift. Nothing is sent when
 * the message has neither a next item nor a gift item.
 */
package chat.meme.inke.gift.show;

import android.text.TextUtils;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.db.GiftDesc;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.reaction.ChatSpanBuilder;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.rtm.GiftSendMessage;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import com.chika.live.R;

public class GiftMessageSender {
    public void send2(GiftSendMessage giftMsg) {
        // The next item, set in combo mode, takes precedence, so it supplies the action text,
        // batch wording and boom text.
        IGiftItem giftItem = giftMsg.getNextGiftItem() != null? giftMsg.getNextGiftItem() : giftMsg.getGiftItem();
        String giftAction = null;
        if (giftItem != null) {
            GiftDesc giftDesc = giftItem.getDesc();
            if (giftDesc != null) {
                giftAction = giftDesc.getAction();
            } else {
                KibanaLogBuilder.create("gift-dock").addRootInfo("sub-flow", "sendGiftMsg").addDetailInfo("flow-result", "desc is null").addDetailInfo("gift-id", giftItem.getId()).send();
            }
            // Falls back to the generic send-gift string when the item has no description or its
            // action is empty.
            if(TextUtils.isEmpty(giftAction))
                giftAction = StreamingApplication.getInstance2().getString(R.string.send_gift);

            RTMMessage<GiftSendMessage> rtmMessage = new RTMMessage<>(giftMsg.getSenderUid(), giftMsg.getNickname(), giftMsg.getLevel(), giftAction, giftMsg);
            rtmMessage.noble = giftMsg.noble;
            rtmMessage.invisible = giftMsg.invisible;
            rtmMessage.identitys = giftMsg.identitys;
            TextRTMManager.getInstance().enqueueMessage(rtmMessage);
            // All three must hold: the sender is the room anchor, is the current user, and
            // receiverUid is 0; the copy takes sender details from the local profile and sets
            // receiverUid to the local uid.
            if (giftMsg.getSenderUid() == RtmRoomManager.getAnchorId() && giftMsg.getSenderUid() == UserManager.getUid() && giftMsg.getReceiverUid() == 0) {
                UserLiteInfo userLiteInfo = PersonalInfoHandler.getUserInfo();
                GiftSendMessage giftRoomMsg = new GiftSendMessage(giftMsg.liveId, giftMsg.getGiftId(), userLiteInfo.getUid(), userLiteInfo.getNickName(), userLiteInfo.getPortraitUrl(), giftMsg.getNumber(), userLiteInfo.getLevel());
                giftRoomMsg.boom = giftMsg.boom;
                giftRoomMsg.boomShow = giftMsg.boomShow;
                giftRoomMsg.setGiftItem(giftMsg.getGiftItem());
                giftRoomMsg.receiverUid = UserManager.getUid();
                TextRTMManager.getInstance().dispatchGiftMessage(giftRoomMsg);
            }
            // A single gift gets no batch line; for count 5 the item builds the text from 5, and
            // an empty result skips the line. Unlike the first message, this one does not carry
            // identitys.
            if (giftMsg.count > 1) {
                String batchMessage = giftItem.getSendBatchMessage(giftMsg.count);
                if (!TextUtils.isEmpty(batchMessage)) {
                    final RTMMessage<GiftSendMessage> rtmMessage1 = new RTMMessage<>(giftMsg.getSenderUid(), giftMsg.getNickname(), giftMsg.getLevel(), batchMessage, giftMsg);
                    rtmMessage1.noble = giftMsg.noble;
                    rtmMessage1.invisible = giftMsg.invisible;
                    rtmMessage1.isBatchRTM = true;
                    TextRTMManager.getInstance().enqueueMessage(rtmMessage1);
                }
            }

            // Needs both the show flag and a positive boom amount; the line is posted as a
            // systemUser message whose payload is built from the gift item and the boom amount.
            if (giftMsg.isBoomShow() && giftMsg.boom > 0) {
                RTMMessage boomRtmMessage = new RTMMessage<>(2, null);
                boomRtmMessage.setUiCategory("systemUser");
                boomRtmMessage.invisible = giftMsg.invisible;
                // When the invisible value counts as level one, a hidden nickname derived from the
                // sender uid replaces the real one.
                boomRtmMessage.fromNickName = NobilityUtil.isLevelOne(boomRtmMessage.invisible) ? NobilityUtil.getHiddenNickname(StreamingApplication.getInstance2(), giftMsg.getSenderUid()) : giftMsg.getNickname();
                boomRtmMessage.fromLevel = giftMsg.getLevel();
                boomRtmMessage.userRole = giftMsg.userRole;
                boomRtmMessage.noble = giftMsg.noble;
                boomRtmMessage.isFirst = giftMsg.isFirst();
                boomRtmMessage.joinFamily = giftMsg.joinFamily;
                boomRtmMessage.familyName = giftMsg.familyName;
                boomRtmMessage.familyBgColor = giftMsg.familyBgColor;
                boomRtmMessage.familyIcon = giftMsg.familyIcon;
                boomRtmMessage.payload = ChatSpanBuilder.buildBountyChatMessage(giftItem, giftMsg.boom);
                TextRTMManager.getInstance().enqueueMessage(boomRtmMessage);
            }
        }
    }
}
