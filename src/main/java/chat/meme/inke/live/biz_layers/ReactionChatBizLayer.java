/*
 * Turns three netty topics (first recharge, plane message and special gift) into reaction chat
 * messages queued on TextRTMManager. The constructor names the topics, and onReceiveNettyText
 * parses each one with its own NettyMsgBody TypeToken before handing the data to a handler.
 * Messages are handled only between onLiveReady and onLeaveRoom, which toggle liveReady.
 */
package chat.meme.inke.live.biz_layers;

import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.gift.INormalGift;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.chat.PlaneChatModel;
import chat.meme.inke.live.core.layer.BaseNettyBizLayer;
import chat.meme.inke.live.giftreward.SendSpecialGift;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.netty.msg.NettyMsgBody;
import chat.meme.inke.pay.firstcharge.FirstRechargeChatModel;
import chat.meme.inke.pay.firstcharge.RechargeManager;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.google.gson.reflect.TypeToken;

import gift.GiftPoolManager;

public class ReactionChatBizLayer extends BaseNettyBizLayer<Void> {
  /**
   * Gate for incoming messages: true after onLiveReady, false after onLeaveRoom and initially.
   */
  private boolean
      liveReady;

  public ReactionChatBizLayer(FragmentActivity activity) {
    super(activity, Pair.create(-1, "plane_message"),
        Pair.create(-1, "first_recharge"),
        Pair.create(-1, "send_special_gift"));
  }

  @Override
  public TypeToken<Void> getTypeToken() {
    // The typed body is unused; each topic is parsed below with its own TypeToken.
    return null;
  }

  @Override
  public void onReceiveNettyText(String text, String topic, int code,
      long timeStamp) {
    // Messages arriving before the live is ready or after leaving are dropped.
    if (!liveReady) {
      return;
    }
    if (TextUtils.isEmpty(topic)) {
      return;
    }
    switch (topic) {
      case "first_recharge":
        NettyMsgBody<FirstRechargeChatModel> firstRechargeNettyMsg =
            (NettyMsgBody<FirstRechargeChatModel>)
                JsonUtils.fromJsonType(text,
                new TypeToken<NettyMsgBody<FirstRechargeChatModel>>() {
                }.getType());
        // A null parse result drops the message; a null data payload is checked in
        // handleFirstRecharge.
        if (firstRechargeNettyMsg == null) {
          return;
        }
        handleFirstRecharge(firstRechargeNettyMsg.getData());
        break;
      case "plane_message":
        NettyMsgBody<PlaneChatModel> nettyMsgBody =
            (NettyMsgBody<PlaneChatModel>) JsonUtils.fromJsonType(text,
            new TypeToken<NettyMsgBody<PlaneChatModel>>() {
            }.getType());
        if (nettyMsgBody == null) {
          return;
        }
        handlePlaneMessage(nettyMsgBody.getData());
        break;
      case "send_special_gift":
        // Special gifts are shown only in a cast activity and are skipped silently elsewhere.
        if (isCastActivity()) {
          NettyMsgBody<SendSpecialGift> sendSuperGiftMsg = (NettyMsgBody<SendSpecialGift>) JsonUtils.fromJsonType(text,
              new TypeToken<NettyMsgBody<SendSpecialGift>>() {
              }.getType());
          if (sendSuperGiftMsg == null || sendSuperGiftMsg.getData() == null) {
            return;
          }
          handleSpecialGift(sendSuperGiftMsg.getData());
        }
        break;
    }

  }

  private void handleFirstRecharge(FirstRechargeChatModel model) {
    if (model == null) {
      return;
    }
    // Any first-recharge message refreshes the current user's info, before the eligibility checks.
    PersonalInfoHandler.fetchUserInfo();
    // Only users still eligible for first recharge see the prompt, and never for their own
    // recharge.
    if (!RechargeManager.getInstance()
        .isFirstRecharge()) {
      return;
    }
    if (UserManager.getUid() == model.getUid()) {
      return;
    }
    RTMMessage rtmMessage = new RTMMessage("");
    rtmMessage.fromUid = model.getUid();
    rtmMessage.fromLevel = model.getLevel();
    rtmMessage.fromNickName = model.getNickName();
    rtmMessage.setNewResourceKey("firstRecharge");
    rtmMessage.setUiCategory("systemUserButton");
    // Attaches the button resource, whose link opens the recharge dialog with type 1 and the
    // current stage flag appended.
    ReactionResMgr.getInstance()
        .applyResourceWithImageUrl(rtmMessage, "hotRankAddFollow",
            "",
            "meme://openRechargeDialog?type=1&stageFlag="
                + RechargeManager.getInstance()
                .getStageFlag());
    TextRTMManager.getInstance()
        .enqueueMessage(rtmMessage, false);
  }

  @Override
  public void onViewReady(@NonNull View rootView) {
    super.onViewReady(rootView);
   }

  private void handlePlaneMessage(PlaneChatModel nettyDataModel) {
    if (nettyDataModel == null) {
      return;
    }
    // showToWho 1 shows the message only to the anchor and 2 only to viewers; any other value
    // shows it to everyone.
    if (nettyDataModel.getShowToWho() == 1 && RtmRoomManager.getAnchorId() != UserManager.getUid()) {
      return;
    }
    if (nettyDataModel.getShowToWho() == 2 && RtmRoomManager.getAnchorId() == UserManager.getUid()) {
      return;
    }
    RTMMessage rtmMessage = new RTMMessage(nettyDataModel.getContent());
    rtmMessage.setUiCategory("guide2");
    ReactionResMgr.getInstance()
        .applyResourceContent(rtmMessage, "planeMessage",
            null,
            null, null,
            "naming_banner_check",
            null,
            ReactionResMgr.getInstance()
                .getResourceUri(R.drawable.live_icon_message_plane));
    // Tapping the message follows the scheme from the payload.
    rtmMessage.schemeLinkUrl = nettyDataModel.getSchema();
    TextRTMManager.getInstance()
        .enqueueMessage(rtmMessage, false);
   }

  private void handleSpecialGift(SendSpecialGift model) {
    RTMMessage rtmMessage = new RTMMessage(
        getFormattedString(R.string.broadcastergift_message, model.getNickName()));
    rtmMessage.fromNickName = model.getAnchorNickName();
    // The sender uid comes from getUid2(), while nickname and level come from the anchor fields of
    // the payload.
    rtmMessage.fromUid = getUid2();
    INormalGift gift = GiftPoolManager.getInstance()
        .getGiftNoRefresh(model.getGiftId());
    if (gift != null) {
      rtmMessage.chatContent += gift.getTitle();
    }
    rtmMessage.fromLevel = model.getAnchorLevel();
    rtmMessage.type = 100100;
    TextRTMManager.getInstance()
        .enqueueMessage(rtmMessage);
   }

  @Override public void onLeaveRoom() {
    super.onLeaveRoom();
    // Cleared so later netty messages are ignored until the next onLiveReady.
    liveReady = false;
  }

  @Override public void onLiveReady(StreamFeed feed, StreamInfo inteStream) {
    super.onLiveReady(feed, inteStream);
    liveReady = true;
  }

}
