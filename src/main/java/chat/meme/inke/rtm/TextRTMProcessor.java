/*
 * Turns real-time messages for a live room into chat-list entries and gift displays. Each message
 * is a JSON string tagged with a byte type. dispatchMessage handles room-channel traffic and
 * dispatchP2PMessage handles peer traffic. Both switch on the type byte, and for type 106 on the
 * JSON "action" field, then hand the payload to a handler. Handlers parse the payload and drop
 * messages for another live id, the current user or hidden nobles, then build an RTMMessage, style
 * it through ReactionResMgr and pass it to the Operator's enqueueMessage. Gift payloads also go
 * through GiftShowDispatcher and GiftDockManager. The shared flag and the cached red-packet data
 * persist across calls on one instance.
 */
package chat.meme.inke.rtm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;

import app.bean.award.AwardInfo2;
import app.config.AppState;
import app.redpacket.RedPackageManager;
import api.GiftDownloadConfig;
import api.GiftSendChecker;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.AgentChangedInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.gift.db.GiftDesc;
import chat.meme.inke.gift.db.GiftItem;
import chat.meme.inke.gift.show.GiftShowDispatcher;
import chat.meme.inke.gift.show.dock.GiftDockManager;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.live.guest.GuestAnchorInfo;
import chat.meme.inke.live.monster.MonsterRtmData;
import chat.meme.inke.live.reaction.ChatSpanBuilder;
import chat.meme.inke.live.reaction.res.ReactionResMgr;
import chat.meme.inke.nobility.NobilityUtil;
import chat.meme.inke.operate_activity.redpackege.bean.RedPackageInfoResponse;
import chat.meme.inke.pk2.heart.HeartBeatManagerNew;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;
import app.util2.PreferenceStore2;
import gift.download.GiftDownloadChecker;
import gift.GiftPoolManager;
import scheme.SchemeRouter;

import com.chika.live.R;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.fenvonor.meme.common.BaseApplication;

import java.util.List;
import java.util.Random;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

import static chat.meme.inke.utils.JsonUtils.fromJsonString;
import static scheme.SchemeUri.SCHEMA_LIVE_ROOM_FOLLOW_CASTER;
import static scheme.SchemeUri.SCHEMA_LIVE_ROOM_FOLLOW_GUIDE;
import static scheme.SchemeUri.SCHEMA_LIVE_ROOM_FOLLOW_USER;
import static scheme.SchemeUri.SCHEMA_LIVE_ROOM_HEART_BEAT_NO_DIALOG;
import static scheme.SchemeUri.SCHEMA_LIVE_ROOM_POKE;
import static scheme.SchemeUri.SCHEMA_LIVE_ROOM_SHARE;
import static scheme.SchemeUri.SCHEMA_OPEN_GUARD;

/**
 * One instance serves one Operator. Its two mutable fields (shared, redPacketData) change how
 * later messages are rendered, so a fresh instance starts with the share invite not yet shown and
 * no cached red-packet data.
 */
class TextRTMProcessor {

    /**
     * Captured once at construction and read only by handleInlineMessage. handleLiveChat instead
     * asks LocaleHelper on every call, so the two paths can disagree after the app language
     * changes.
     */
    private final String locale;
    /**
     * Starts false and is set true by handleShareSuccess after the first share invite. After that,
     * share messages that carry a socialNetwork get the success wording instead of the invite.
     */
    private boolean shared;  //是否已分享
    /**
     * Refreshed from RedPackageManager whenever the manager has data or this cache is empty. When
     * the manager later returns null, the last non-null value is kept and still used.
     */
    private RedPackageInfoResponse redPacketData;  //活动奖励 红包类型
    /**
     * Sink for every built chat line and source of room facts. Gift paths check it for null, but
     * most other handlers call it directly, so it must be non-null for them.
     */
    private final Operator operator;
    /**
     * Only canSendGift(msg, false) is used. A false result marks the gift as one to show as a chat
     * line in handleGift.
     */
    private final GiftSendChecker giftBlocker;
    /**
     * Receives the GiftShowArgs built in fillGiftShowInfo for every gift that passes
     * handleGiftJson's filters.
     */
    private final GiftShowDispatcher giftShower;

    TextRTMProcessor(Operator operator) {
        this.operator = operator;
        locale = LocaleHelper.getAppLanguage();
        giftBlocker = new GiftSendChecker();
        giftShower = new GiftShowDispatcher();
    }

    /**
     * Runs after fillGiftShowInfo has already shown the gift. It annotates the message, may add a
     * boom line, and then lets the operator consume it. If the operator does not consume it, it
     * may add a chat line, a batch-count line and a download tip, in that order. item may be null
     * when the gift id is not in the pool; the text then falls back to receiver nickname plus
     * diamond count.
     */
    private void handleGift(GiftSendMessage msg, @Nullable IGiftItem item) {
        if (msg == null) {
            return;
        }
        msg.displayCount = currentRoomType();
        // Guest info is fetched from the operator on every access here. Any exception while
        // reading it is only logged, so the gift is still processed with the fields set so far.
        try {
            if (operator != null
                    && operator.getGuestInfo() != null) {
                msg.retryCount = operator.getGuestInfo().guestSize;
                // The receiver nickname is replaced only when the room has guests (guestSize > 0)
                // and the gift targets the anchor. With zero guests the nickname from the payload
                // stays.
                if (msg.retryCount > 0 && msg.receiverUid == operator.getGuestInfo().anchorUid) {
                    msg.receiverNick = operator.getGuestInfo().anchorNickName;
                }
            }
        } catch (Exception e) {
            Log.w("TextRTMProcessor", "processGiftMessage: ", e);
        }
        msg.setGiftItem(item);
        // For a double-lucky gift, the gift with the original gift id is looked up with the same
        // flag as in handleGiftJson. It is attached as the next item only when the pool returns
        // one.
        if (msg.isDoubleLucky()) {
            GiftItem nextGift = GiftPoolManager.getInstance().getGift(msg.getOrigGiftId(), true);
            if (nextGift != null) {
                msg.setNextGiftItem(nextGift);
            }
        }
        // A positive boom value adds a separate system-user line before the operator sees the
        // gift. The sender identity is copied onto it, and the nickname is swapped for the hidden
        // one when invisible is level one.
        if (operator != null && msg.isBoomShow()
                && msg.boom > 0) {
            RTMMessage<Object> rt = new RTMMessage<>(2, null);
            rt.setUiCategory("systemUser");
            rt.fromNickName = NobilityUtil.isLevelOne(msg.invisible) ?
                    NobilityUtil.getHiddenNickname(StreamingApplication.getInstance(), msg.getSenderUid()) :
                    msg.getNickname();
            rt.fromLevel = msg.getLevel();
            rt.userRole = msg.userRole;
            rt.noble = msg.noble;
            rt.isFirst = msg.isFirst();
            rt.joinFamily = msg.joinFamily;
            rt.familyName = msg.familyName;
            rt.familyBgColor = msg.familyBgColor;
            rt.familyIcon = msg.familyIcon;
            rt.payload = ChatSpanBuilder.buildBountyChatMessage(item, msg.boom);
            operator.enqueueMessage(rt);
        }
        // System-excite gifts are never offered to dispatchGiftMessage. When the operator returns
        // true for any other gift, the method stops here, so no chat line, batch line or download
        // tip is added.
        boolean msgConsumed = !msg.systemExciteSendGift && operator != null
                && operator.dispatchGiftMessage(msg);
        if (msgConsumed) {
            Log.w("TextRTMProcessor", "processGiftMessage: msg has been consumed!");
            return;
        }
        RTMMessage<GiftSendMessage> ex;
        // Example: with no pool item, a receiver "Ann" and diamond 50, the text is the
        // multi_gift2_bb template filled with "Ann" and "50". With an item, the text is its
        // description action, or null when the item has no description.
        if (item == null) {
            String showText = formatString(R.string.multi_gift2_bb, msg.receiverNick, String.valueOf(msg.diamond));
            ex = new RTMMessage<>(msg.getSenderUid(), msg.getNickname(), msg.getLevel(), showText, msg);
        } else {
            GiftDesc desc = item.getDesc();
            ex = new RTMMessage<>(msg.getSenderUid(), msg.getNickname(), msg.getLevel(), desc == null ? null : desc.getAction(), msg);
        }
        ex.identitys = msg.identitys;
        // shownBySelf is the negation of the checker's result. It is true exactly when canSendGift
        // returns false.
        boolean shownBySelf = !giftBlocker.canSendGift(msg, false);
        // On the caster side, the chat line is enqueued only in guest rooms (type 8), link rooms
        // (type 128) or rooms matching the 4096 flag group, and only if shownBySelf holds. On any
        // other non-null-operator side, shownBySelf alone decides.
        if (operator != null && operator.isCastRoom()) {
            if ((isGuestRoom() || isLinkRoom() || AppState.FlagMatchers.isType4096Group(currentRoomType()))
                    && shownBySelf) {
                ex.noble = msg.noble;
                ex.invisible = msg.invisible;
                operator.enqueueMessage(ex);
            }
        } else if (operator != null && shownBySelf) {
            ex.noble = msg.noble;
            ex.invisible = msg.invisible;
            operator.enqueueMessage(ex);
        }

        // A batch line is added only for a known item, a count above one and a non-empty batch
        // text from the item. The payload is a clone with addOneFlag cleared so the original
        // message keeps its flag. If cloning fails, only the batch line is skipped.
        if (operator != null && item != null && msg.count > 1) {
            String batchMessage = item.getSendBatchMessage(msg.count);
            if (!TextUtils.isEmpty(batchMessage)) {
                try {
                    GiftSendMessage msgClone = (GiftSendMessage) msg.clone();
                    msgClone.addOneFlag = false;
                    RTMMessage<GiftSendMessage> rr = new RTMMessage<>(msg.getSenderUid(), msg.nickname,
                            msg.getLevel(), batchMessage, msgClone);
                    rr.isBatchRTM = true;
                    operator.enqueueMessage(rr);
                } catch (CloneNotSupportedException e) {
                    e.printStackTrace();
                }
            }
        }
        // The download tip is only for viewers who are not the anchor, when the chat message
        // carries a gift item with a non-empty screen URL. shouldShowGiftTip also rate-limits it
        // per day.
        if (RtmRoomManager.getAnchorId() != UserManager.getUid() && ex.giftItem != null) {
            if (!TextUtils.isEmpty(item.getScreenUrl()) && shouldShowGiftTip(item, ex.giftItem.giftLevel)) {
                operator.enqueueMessage(new RTMMessage(2, BaseApplication.getAppContext().getString(R.string.gift_load_tips2)));
            }
        }
    }

    /**
     * Entry point for type 104 gift payloads. It filters out unparsable payloads, the user's own
     * gifts, system gifts on the audience side and concert gifts, which go only to the dock.
     * Remaining gifts are shown on screen first, then turned into chat lines by handleGift,
     * docked, and possibly followed by a system notice and a downloading notice.
     */
    private void handleGiftJson(String data) {
        GiftSendMessage msg = fromJsonString(data, GiftSendMessage.class);
        // True when the room anchor is the current user. It also decides face-gift display and
        // whether firstGiftInfo survives.
        boolean castSide = RtmRoomManager.getAnchorId() == PersonalInfoHandler.getUserInfo().getUid();
        if (msg == null) {
            KibanaLogBuilder.create("gift-process")
                    .addDetailInfo("isCast", castSide)
                    .addDetailInfo("gift-json", data)
                    .addDetailInfo("process-flow", "parse gift message")
                    .addDetailInfo("flow-result", "null obj after parse")
                    .send();
            return;
        }
        // The current user's own gifts are logged and dropped, so the sender never sees an echo of
        // their gift.
        if (msg.getSenderUid() == PersonalInfoHandler.getUserInfo().getUid()) {
            KibanaLogBuilder.create("gift-process")
                    .addDetailInfo("isCast", castSide)
                    .addDetailInfo("gift-json", data)
                    .addDetailInfo("process-flow", "check user")
                    .addDetailInfo("flow-result", "from ui equals self uid.")
                    .send();
            return;
        }
        if (!castSide && msg.systemExciteSendGift) {
            Log.w("TextRTMProcessor", "processGiftMsg: audience ignore system gift.");
            return;
        }
        if (msg.concertGift) { // 演唱会的礼物走另一套
            GiftDockManager.getInstance().addDock(msg);
            return;
        }
        // Reads the value stored under key 19 and casts it to Long. When it is a positive
        // timestamp on the same calendar day as now, addOneFlag is cleared before the gift is
        // shown or docked. A missing value counts as 0 and changes nothing.
        Object upgradeTimeValue = GlobalBizMgr.getInstance().get(19);
        long upgradeTimeForLowCache = upgradeTimeValue != null ? (Long) upgradeTimeValue : 0L;
        if (upgradeTimeForLowCache > 0) {
            if (DateUtils2.isSameDay(upgradeTimeForLowCache, System.currentTimeMillis())) {
                msg.addOneFlag = false;
            }
        }
        // The pool lookup happens once, and the same GiftItem (possibly null) is used for the
        // on-screen show, the chat line and the downloading notice.
        long origId = msg.getGiftId();
        GiftItem gift = GiftPoolManager.getInstance().getGift(origId, true);
        fillGiftShowInfo(msg, castSide, origId, gift);
        handleGift(msg, gift);
        // firstGiftInfo is reduced to the caster-side flag only after handleGift has run. The chat
        // line therefore saw the original value, while the dock entry added below sees the reduced
        // one.
        if (msg.firstGiftInfo) {
            msg.firstGiftInfo = castSide;
        }
        // System-excite gifts are kept out of the dock. On the caster side they get only the
        // notice line below.
        if (!msg.systemExciteSendGift) {
            addGiftToDock(msg);
        }
        // Built with an empty chat content and uid -1. All visible text comes from the
        // systemExciteSendGift resource key, with encourage_sendgifts as fallback.
        if (msg.systemExciteSendGift && castSide) {
            RTMMessage<String> rt = new RTMMessage<>("", -1, null);
            rt.setUiCategory("system");
            rt.imageOnMessage = ReactionResMgr.getInstance().getResourceUri(R.drawable.live_icon_message_notice_gold);
            ReactionResMgr.getInstance().applyResourceText(rt, "systemExciteSendGift", "encourage_sendgifts");
            if (operator != null) {
                operator.enqueueMessage(rt);
            }
        }
        // When the gift's resources are not ready yet, a system line names the sender and the gift
        // title. Hidden nobles are named by the generic hidden nickname for uid 0 rather than
        // their own uid.
        if (operator != null
                && gift != null && !gift.isReady()
                && !msg.systemExciteSendGift) {
            GiftDesc desc = gift.getDesc();
            if (desc != null) {
                String sender = msg.getNickname();
                if (NobilityUtil.isLevelOne(msg.invisible)) {
                    sender = NobilityUtil.getHiddenNickname(BaseApplication.getAppContext(), 0);
                }
                operator.enqueueMessage(new RTMMessage(2, formatString(R.string.gift_downloading, sender, desc.getTitle())));
            }
        }
    }


    /**
     * Only guest and co-host rooms react. Missing "operate" or "nick" keys throw JSONException,
     * which handleUserAction catches and reports.
     */
    private void handleMultiSelectAccept(JSONObject msg) throws JSONException {
        if (!isGuestRoom() && !isCoHostRoom()) { // 处理多人选秀
            return;
        }
        String action = msg.getString("operate");
        if ("accept".equals(action)) {
            String nickname = msg.getString("nick");
            String showMsg = BaseApplication.getAppContext().getString(R.string.multi_select, nickname);
            operator.enqueueMessage(new RTMMessage(2, showMsg));
        }
    }

    /**
     * Acts only when "perform" is the current anchor. If the previous guard (preGuardUid) is the
     * current user, the line is a bordered guide1 entry with the new guard's portrait. Its link is
     * the open-guard scheme followed by the anchor uid. Otherwise a plain system-user line with an
     * empty argument is shown.
     */
    @SuppressLint("StringFormatInvalid")
    private void handleUserGuard(JSONObject msg) throws JSONException {
        long performUid = msg.getLong("perform");
        if (performUid == RtmRoomManager.getAnchorId()) {
            String nickname = msg.getString("nick");
            int invisible = msg.optInt("invisible");
            // optInt yields 0 when "level" is absent, and the int is widened to long.
            long level = msg.optInt("level");
            boolean preGuardUser = msg.optLong("preGuardUid", 0) == UserManager.getUid();
            long guardUid = msg.getLong("guardUid");
            if (NobilityUtil.isLevelOne(invisible)) {
                nickname = NobilityUtil.getHiddenNickname(BaseApplication.getAppContext(), guardUid);
            }
            RTMMessage<String> rt = new RTMMessage<>(null);
            rt.fromNickName = nickname;
            rt.invisible = invisible;
            rt.fromLevel = level;
            rt.fromUid = guardUid;
            if (preGuardUser) {
                // Falls back to the default head drawable URI when "guardPortrait" is absent.
                String portraitUrl = msg.optString("guardPortrait", ReactionResMgr.getInstance().getResourceUri(R.drawable.default_head));
                rt.setUiCategory("guide1");
                rt.hasImageBorder = true;
                ReactionResMgr.getInstance().applyMessageContent(rt, "guardian_commentreplaced", new Object[]{nickname}, "naming_banner_check", SCHEMA_OPEN_GUARD.getUri() + performUid, portraitUrl);
            } else {
                rt.setUiCategory("systemUser");
                ReactionResMgr.getInstance().applyMessageContent(rt, "guardian_comment", new Object[]{""}, null, null, null);
            }
            operator.enqueueMessage(rt);
        }
    }

    /**
     * 点赞消息
     */
    private void handleLikeMessage(String data) {
        // Empty data, unparsable JSON and the user's own likes all produce nothing.
        if (TextUtils.isEmpty(data)) {
            return;
        }
        final ViewerInfoMessage viewer = fromJsonString(data, ViewerInfoMessage.class);
        if (viewer == null) {
            return;
        }
        if (viewer.getUid() == UserManager.getUid()) {
            return; // 不显示自己点赞消息
        }

        RTMMessage<String> rt = new RTMMessage<>(viewer.getUid(), viewer.getNick(), viewer.getLevel(),
                viewer.customId, viewer.userRole, null);
        // Only the milestone counts 100 and 999 get the numbered wording with a button. Every
        // other count gets the fixed clickLikeOne text. Example: count 999 formats the first
        // resource id with 999.
        if (viewer.count == 100 || viewer.count == 999) {
            ReactionResMgr.getInstance().applyResourceWithButton(rt, "clickLike", new ReactionResMgr.ContentBuilder() {
                @Override
                public String buildContent(RTMMessage message, List<String> ids, ReactionResMgr resMgr) {
                    // Only the first resource id is used. If formatting it fails, the local
                    // fmt_send_x_like string is used instead. An empty id list returns null.
                    if (ids != null && !ids.isEmpty()) {
                        try {
                            return String.format(resMgr.getString(ids.get(0)), viewer.count);
                        } catch (Exception e) {
                            e.printStackTrace();
                            return String.format(StreamingApplication.getInstance().getResources().getString(R.string.fmt_send_x_like), viewer.count);
                        }
                    }
                    return null;
                }
            }, "fmt_send_x_like", new Object[]{viewer.count}, null, null);
        } else {
            ReactionResMgr.getInstance().applyResourceText(rt, "clickLikeOne", "send_like_five");
        }
        rt.setUiCategory("systemUser");
        rt.invisible = viewer.invisible;
        rt.longData = viewer.count;
        rt.activeBadgeId = viewer.activeBadgeId;
        rt.joinFamily = viewer.joinFamily;
        rt.joinCurrentFamily = viewer.userFamilyPerson;
        rt.familyIcon = viewer.familyIcon;
        rt.familyName = viewer.familyName;
        rt.familyBgColor = viewer.familyBgColor;
        operator.enqueueMessage(rt);
    }

    /**
     * Type 115 payload. A performLevelChange type announces the anchor's level. Any other type
     * announces a viewer's level, except the current user's own, which arrives through
     * dispatchP2PMessage type 112. All exceptions are swallowed.
     */
    private void handleLevelChange(String response) {
        try {
            if (TextUtils.isEmpty(response)) {
                return;
            }
            BusinessMessage business = fromJsonString(response, BusinessMessage.class);
            if ("performLevelChange".equals(business.getType())) {
                handlePerformerLevelUp(business.getNickName(), business.getLevel(), business.customId, business.userRole);
            } else {
                if (UserManager.getUid() == business.getUid()) {
                    return; // 排除自己
                }
                handleUserLevelUp(business.getUid(), business.getNickName(), business.getLevel(), business.getBusinessType());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Drops entries for another live id and for invisible level-one users. On the caster side, a
     * poke entry adds a second line with a poke button, but only while the cloud-control banner is
     * enabled. The normal enter line follows in every case that passes the filters.
     */
    @SuppressLint("StringFormatInvalid")
    private void handleEnterRoom(String response) {
        NewComerMessage newComer = fromJsonString(response, NewComerMessage.class);
        if (newComer == null) {
            return;
        }
        if (newComer.getLiveId() != currentLiveId()) {
            return;
        }
        // 隐身用户不显示进入房间
        if (NobilityUtil.isLevelOne(newComer.getInvisible())) {
            return;
        }
        if (newComer.isPoke == 1 && operator.isCastRoom()) {
            boolean isCloudControlling = false;
            CloudControlVM cloudControl = operator.getCloudControl();
            if (cloudControl != null) {
                isCloudControlling = cloudControl.isBannerEnabled();
            }
            if (isCloudControlling) {
                // buildEnterMessage returns a new object, so clearing isPotentials here does not
                // affect the normal enter line built below.
                RTMMessage enter = buildEnterMessage(newComer);
                enter.isPotentials = 0;
                ReactionResMgr.getInstance().applyResourceWithButtonText(enter, "userEnterRoom", "poke_coming", "poke_coming_button", SCHEMA_LIVE_ROOM_POKE.getUri());
                operator.enqueueMessage(enter);
            }
        }
        RTMMessage enter = buildEnterMessage(newComer);
        // Type 101 is set here, while the poke line keeps whatever type the constructor gave it.
        enter.type = 101;
        ReactionResMgr.getInstance().applyResourceText(enter, "userEnterRoom", "come_into_one");
        operator.enqueueMessage(enter);
    }

    /**
     * Messages that fail CommonUtils.isSameId for this liveId and sender are dropped. A
     * type inside the payload (63 share, 62 follow) wins over the channel type, and those are
     * enqueued with checkExist false. The same types arriving only as the channel type use
     * checkExist true.
     */
    private void dispatchMessageByType(byte rtmType, String data, long liveId) {
        // Both the payload type and the channel type are checked, and the payload type is checked
        // first. For example, a payload type 63 on channel 61 is handled as a share and enqueued
        // with checkExist false.
        RTMMessage rtmMessage = fromJsonString(data, RTMMessage.class);
        if (rtmMessage == null || !CommonUtils.isSameId(liveId, rtmMessage.fromUid)) {
            return;
        }

        if (rtmMessage.getType() == 63) {
            handleShareSuccess(rtmMessage);
            operator.enqueueMessage(rtmMessage, false);
        } else if (rtmMessage.getType() == 62) {
            applyFollowType(rtmType, rtmMessage);
            operator.enqueueMessage(rtmMessage, false);
        } else if (rtmType == 63) {
            handleShareSuccess(rtmMessage);
            operator.enqueueMessage(rtmMessage, true);
        } else if (rtmType == 62) {
            applyFollowType(rtmType, rtmMessage);
            operator.enqueueMessage(rtmMessage, true);
        } else {
            // Anything not recognized as share or follow is forced to type 61 and gets default
            // text resources (both keys null).
            rtmMessage.type = 61;
            //普通聊天评论包
            ReactionResMgr.getInstance().applyResourceText(rtmMessage, null, null);
            operator.enqueueMessage(rtmMessage, true);
        }
    }

    /**
     * Room type 16 ignores these messages. If no red-packet data is cached, a fetch is requested,
     * but it does not set redPacketData, so this message is dropped. A later message picks the
     * data up from the manager. The prize text combines the count with the prize name looked up by
     * pid, and all failures are swallowed.
     */
    private void handleRedPacketActivity(String data) { // 处理红包活动
        try {
            if (operator.getRoomType() == 16) {
                return;
            }
            if (RedPackageManager.getInstance().getRedPackage() != null || redPacketData == null) {
                redPacketData = RedPackageManager.getInstance().getRedPackage();
            }
            if (redPacketData == null) {
                RedPackageManager.getInstance().requestRedPackage(null);
            }
            if (redPacketData == null || redPacketData.data == null) {
                return;
            }
            JSONObject jsonData = new JSONObject(data);
            JSONObject actData = jsonData.optJSONObject("actData");
            if (actData == null) {
                return;
            }
            long pid = actData.optLong("pid");
            int invisible = actData.optInt("invisible");
            int count = actData.optInt("count");
            RedPackageInfoResponse.PrizeInfo prizeInfo = redPacketData.data.getPrizeInfo(pid);
            String tips = formatString(R.string.hourtop_sys_msg2, count, prizeInfo.name);
            // Hidden nobles show the local hidden-nickname string, not the per-uid hidden nickname
            // used elsewhere.
            String userName = NobilityUtil.isLevelOne(invisible) ? getLocalString(R.string.noble_hidesetting_nickname) : actData.optString("nick");
            RTMMessage<String> rtmMessage = new RTMMessage<>(tips);
            rtmMessage.fromNickName = userName;
            rtmMessage.fromLevel = actData.optLong("level");
            rtmMessage.fromUid = actData.optLong("uid");
            rtmMessage.setUiCategory("systemUser");
            operator.enqueueMessage(rtmMessage);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The openRedEnvelope and sendRedEnvelope actions produce the same system line with the gold
     * icon and the red_evnelope_ready_grab fallback. Other actions are ignored. message.getTime()
     * is passed as the constructor's first argument.
     */
    private void handleRedEnvelope(String data) {
        ActivityNoticeMessage message = fromJsonString(data, ActivityNoticeMessage.class);
        if (message == null) {
            return;
        }
        if ("openRedEnvelope".equals(message.getAction())) {
            RTMMessage<String> msg = new RTMMessage<>(message.getTime(), message.getNickName(), message.getLevel(),
                    message.customId, message.userRole, null);
            msg.setUiCategory("system");
            ReactionResMgr.getInstance().applyResourceWithImageUrl(msg, "sendRedEnvelope", "red_evnelope_ready_grab",
                    ReactionResMgr.getInstance().getResourceUri(R.drawable.live_icon_message_notice_gold));
            msg.invisible = message.invisible;
            operator.enqueueMessage(msg);
        } else if ("sendRedEnvelope".equals(message.getAction())) {
            RTMMessage<String> msg = new RTMMessage<>(message.getTime(), message.getNickName(), message.getLevel(),
                    message.customId, message.userRole, null);
            ReactionResMgr.getInstance().applyResourceWithImageUrl(msg, "sendRedEnvelope", "red_evnelope_ready_grab",
                    ReactionResMgr.getInstance().getResourceUri(R.drawable.live_icon_message_notice_gold));
            msg.setUiCategory("system");
            msg.invisible = message.invisible;
            operator.enqueueMessage(msg);
        }
    }

    /**
     * Only awards for the current live id are shown. An award type of 1 uses the sharet_news
     * template, and every other type uses sharet_wish. Both are filled with the amount formatted
     * by CommonUtils.formatInt.
     */
    private void handleShareAward(AwardInfo2 awardInfo) {
        if (awardInfo.getStreamId() == currentLiveId()) {
            String userName = awardInfo.getNickName();
            if (NobilityUtil.isLevelOne(awardInfo.invisible)) {
                userName = NobilityUtil.getHiddenNickname(BaseApplication.getAppContext(), 0);
            }
            String msg;
            if (awardInfo.getAwardType() == 1) {
                msg = String.format(getLocalString(R.string.sharet_news),
                        CommonUtils.formatInt(awardInfo.getAwardAmount()));
            } else {
                msg = String.format(getLocalString(R.string.sharet_wish),
                        CommonUtils.formatInt(awardInfo.getAwardAmount()));
            }
            RTMMessage<String> rtmMessage = new RTMMessage<>(msg);
            rtmMessage.newCategory = "systemUser";
            rtmMessage.fromLevel = awardInfo.level;
            rtmMessage.invisible = awardInfo.invisible;
            rtmMessage.fromUid = awardInfo.uid;
            rtmMessage.fromNickName = userName;
            operator.enqueueMessage(rtmMessage);
        }
    }

    /**
     * The share scheme link is always overwritten, while category and image are filled in only
     * when the payload left them null. The result then gets default text resources and is
     * enqueued.
     */
    private void handleShareMessage(String data) {
        RTMMessage message = fromJsonString(data, RTMMessage.class);
        if (message != null) {
            message.schemeLinkUrl = SCHEMA_LIVE_ROOM_SHARE.getUri();
            if (message.newCategory == null) {
                message.newCategory = "guide1";
            }
            if (message.imageOnMessage == null) {
                message.imageOnMessage = ReactionResMgr.getInstance().getResourceUri(R.drawable.live_chat_share);
            }
        }
        ReactionResMgr.getInstance().applyResourceText(message, null, null);
        operator.enqueueMessage(message);
    }


    /**
     * 处理监控消息
     *
     * @param monsterRtmData DATA
     */
    private void handleMonsterAction(MonsterRtmData monsterRtmData) {
        if (monsterRtmData != null && monsterRtmData.actData != null
                && !TextUtils.isEmpty(monsterRtmData.actData.msgCreative)) {
            TreeMap treeMap = JsonUtils.fromJsonString(monsterRtmData.actData.msgCreative, TreeMap.class);

            String userName = !NobilityUtil.isLevelOne(monsterRtmData.actData.invisible) ? monsterRtmData.actData.nickName :
                    NobilityUtil.getHiddenNickname(getContext(), monsterRtmData.actData.uid);
            RTMMessage rtmMessage = new RTMMessage(CommonUtils.localizedTextOrEmpty(treeMap));
            rtmMessage.invisible = monsterRtmData.actData.invisible;
            rtmMessage.fromUid = monsterRtmData.actData.uid;
            rtmMessage.fromLevel = monsterRtmData.actData.level;
            rtmMessage.fromNickName = userName;
            rtmMessage.setUiCategory("systemUser");
            operator.enqueueMessage(rtmMessage);

        }
    }

    /**
     * The payload's own type is replaced by the channel type (106 for the image action) before
     * enqueueing.
     */
    private void handleMessageType(String data, byte rtmType) {
        RTMMessage message = fromJsonString(data, RTMMessage.class);
        if (message == null) {
            return;
        }
        message.setType(rtmType);
        operator.enqueueMessage(message);
    }

    /**
     * A positive boom adds a second dock entry. It is a clone whose count and extraCount equal the
     * boom, with number 1 and a combo id from the current time, so it starts its own combo. A
     * failed clone only drops that second entry, because the first dock entry is already added.
     */
    private void addGiftToDock(GiftSendMessage msg) {
        GiftDockManager.getInstance().addDock(msg);
        try {
            if (msg.boom > 0) {
                GiftSendMessage boom = ((GiftSendMessage) msg.clone());
                boom.count = boom.extraCount = msg.boom;
                boom.setNumber(1);
                boom.setComboId(System.currentTimeMillis());
                GiftDockManager.getInstance().addDock(boom);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * streamId is used only for the user-action filter and liveId only for the same-id check in
     * dispatchMessageByType. Unknown types are ignored.
     */
    void dispatchMessage(long streamId, byte rtmType, String data, long liveId) {
        switch (rtmType) {
            case 104:// 礼物系统消息
                handleGiftJson(data);
                break;
            // Chat comments (type 61). An emoji or ktv extension gets a default "operate" if
            // missing and is routed to GroupChatManager as "chat", not to the chat list. Any other
            // non-empty extension goes through dispatchMessageByType. So do a missing extension
            // and a JSON parse failure.
            case 61: {
                try {
                    JSONObject object = new JSONObject(data);
                    String extensionType = object.optString("extensionType");
                    if (!TextUtils.isEmpty(extensionType)) {
                        if (TextUtils.equals(extensionType, "msg_type_emoji")) { // 输入框表情
                            if (!object.has("operate")) {
                                object.put("operate", "emoji_client");
                            }
                        } else if (TextUtils.equals(extensionType, "msg_type_ktv")) {
                            if (!object.has("operate")) {
                                object.put("operate", "ktvMessage");
                            }
                        } else {
                            dispatchMessageByType(rtmType, data, liveId);
                            // This break leaves the outer switch, so the fallback call after the
                            // catch block does not run a second time.
                            break;
                        }
                        GroupChatManager.getInstance().dispatchPkMessage("chat", object.toString());
                        break;
                    }
                } catch (Exception e) {
                } // 解析错误直接当普通消息处理
                dispatchMessageByType(rtmType, data, liveId);
                break;
            }
            case 106: { // 系统消息
                try {
                    JSONObject object = new JSONObject(data);
                    String action = object.optString("action");
                    // hour_rank, custom_effect and activity_custom_ticket are deliberately
                    // ignored. Actions not listed fall through to handleUserAction, which filters
                    // by streamId.
                    switch (action) {
                        case "hour_rank":
                        case "custom_effect":
                        case "activity_custom_ticket":
                            break;
                        case "userShareForAward":
                            // return (not break) leaves dispatchMessage. This ends the call just
                            // as break would, since nothing follows the switch.
                            if (!operator.isShareAwardEnable()) {
                                return;
                            }
                            AwardInfo2 awardInfo = fromJsonString(data, AwardInfo2.class);
                            if (awardInfo == null) {
                                return;
                            }
                            handleShareAward(awardInfo);
                            break;
                        case "action_red_packet_get":
                            handleRedPacketActivity(data);
                            break;
                        case "msg_type_image":
                            handleMessageType(data, rtmType);
                            break;
                        case "activity_assistant":
                            handleLiveChat(object);
                            break;
                        case "system_msg":
                            handleSystemMessage(data);
                            break;
                        case "heart_beat_msg":
                            handleHeartBeat(data);
                            break;
                        case "click_to_share":
                            handleShareMessage(data);
                            break;
                        default:
                            handleUserAction(streamId, data, action);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            case 118:
            case 124: // 弹幕
                handleBarrage(data);
                break;
            case 62:
            case 63:
                dispatchMessageByType(rtmType, data, liveId);
                // After the normal follow line, a viewer who does not follow the anchor also gets
                // a guide prompt, parsed again from the same data so the two messages are separate
                // objects. The prompt carries the caster's portrait, a follow-caster link and a
                // disabled-state button label, and its fromUid is set to the anchor. It needs
                // getCastUserInfo() to be non-null.
                if (rtmType == 62 && operator != null &&
                        !PersonalInfoHandler.isFollowing(RtmRoomManager.getAnchorId())) {
                    // 进房间未关注时候，通过评论引导关注
                    RTMMessage<Object> rtm = fromJsonString(data, RTMMessage.class);
                    if (rtm == null) {
                        break;
                    }
                    ReactionResMgr.getInstance().applyMessageContent(rtm, "care_follow", new Object[]{rtm.fromNickName}, "support_mission4",
                            SCHEMA_LIVE_ROOM_FOLLOW_CASTER.getUri(), operator.getCastUserInfo().getUserPortraitUrl());

                    ReactionResMgr.getInstance().applyButtonDisable(rtm, "support_mission5", true);
                    rtm.setUiCategory("guide1");
                    rtm.fromUid = RtmRoomManager.getAnchorId();
                    rtm.hasImageBorder = true;
                    rtm.setType(rtmType);
                    operator.enqueueMessage(rtm, false);
                }
                break;
            case 115: //等级提升
                handleLevelChange(data);
                break;
            case 108:  //点赞消息
                handleLikeMessage(data);
                break;
            case 101:  //进入房间
                handleEnterRoom(data);
                break;
            case 109: // 处理系统消息
                handleInlineMessage(data);
                break;
            case 121:// 处理红包类型
                handleRedEnvelope(data);
                break;
            case 120:// 踢人禁言
                handleKickOrBan(data);
                break;
            case 126: // 通用评论消息
                handleCommonMessage(data);
                break;
            case 65: // 增加代理
                handleAgentAdded(data);
                break;
            default:
                break;
        }
    }

    /**
     * 处理弹幕
     */
    private void handleBarrage(String data) {
        if (TextUtils.isEmpty(data)) {
            return;
        }
        MessageWithBadge message = fromJsonString(data, MessageWithBadge.class);
        if (message == null) {
            return;
        }
        RTMMessage<String> rt = new RTMMessage<>(message.content);

        if (message.propId != 1 && message.propId != 2 && message.propId != 3) {
            return;
        }
        if (message.type != 0) {
            return;
        }
        if (message.propId == 1) {
            rt.setType(61);
        } else if (message.propId == 3) {
            rt.setType(61);
        } else {
            rt.setType(66);
            if (!operator.isCastRoom()) {
                rt.chatContent = getLocalString(R.string.barrage_comment);
            }
        }
        // Border ids come from "commentId" and "commentId2" in the extension JSON, defaulting to
        // 0. A malformed extension is logged and the line is still enqueued.
        if (!TextUtils.isEmpty(message.extension)) {
            try {
                JSONObject json = new JSONObject(message.extension);
                rt.setBorderId(json.optInt("commentId"));
                rt.setBorderId2(json.optInt("commentId2"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        rt.activeBadgeId = message.activeBadgeId;//活动id
        rt.fromUid = message.from; //用户id
        rt.fromLevel = message.level; //用户等级
        rt.fromNickName = message.nickname; //用户昵称
        rt.invisible = message.invisible; //隐身等级
        rt.portraitUrl = message.portraitUrl; //头像
        rt.identitys = message.identitys;   //身份图标
        rt.noble = message.noble; //贵族状态
        rt.userRole = message.userRole;
        operator.enqueueMessage(rt, true);
    }


    /**
     * Type 65 payload. Only the "add" action produces a line, using the local fmt_set_agent text.
     * Parse and other failures are swallowed.
     */
    private void handleAgentAdded(String data) {
        try {
            AgentChangedInfo info = AgentChangedInfo.fromJson(data);
            if (info == null) {
                return;
            }
            if ("add".equals(info.action)) {
                RTMMessage<String> rt = new RTMMessage<>(-1, null, 0, info.customId, info.userRole, getLocalString(R.string.fmt_set_agent));
                rt.fromNickName = info.nick;
                rt.fromLevel = info.level;
                rt.fromUid = info.uid;
                rt.setUiCategory("systemUser");
                operator.enqueueMessage(rt);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Type 126, from either channel. Only action "common" is accepted, and payloads whose
     * androidVersion exceeds 2036 are dropped. A line survives only if a resource key applied or
     * it already has chat or configured content. Follow-type scheme links get their button
     * switched to the disabled support_mission5 label.
     */
    private void handleCommonMessage(String data) {
        RTMMessage rt = fromJsonString(data, RTMMessage.class);
        if (rt == null || !TextUtils.equals("common", rt.action)) {
            return;
        }
        if (rt.androidVersion > 2036) {
            return;
        }
        if (!ReactionResMgr.getInstance().applyResourceKey(rt, null)
                && TextUtils.isEmpty(rt.chatContent)
                && TextUtils.isEmpty(rt.configuredChatContent)) {
            return;
        }
        if (!TextUtils.isEmpty(rt.schemeLinkUrl) &&
                (SchemeRouter.matchesScheme(rt.schemeLinkUrl, SCHEMA_LIVE_ROOM_FOLLOW_GUIDE)
                        || SchemeRouter.matchesScheme(rt.schemeLinkUrl, SCHEMA_LIVE_ROOM_FOLLOW_CASTER)
                        || SchemeRouter.matchesScheme(rt.schemeLinkUrl, SCHEMA_LIVE_ROOM_FOLLOW_USER)
                )) {
            ReactionResMgr.getInstance().applyButtonDisable(rt, "support_mission5", true);
        }
        operator.enqueueMessage(rt);
    }

    /**
     * 处理系统踢人禁言消息
     *
     * @param data 消息体
     */
    private void handleKickOrBan(String data) {
        // A kick of the current user calls onKickMeOut and shows no line. Kicks of others are
        // shown without a live-id check, while bans are shown only for the current live id. Hidden
        // nobles appear under the hidden nickname for uid 0, and other actions are ignored.
        final LiveControlMessage control = fromJsonString(data, LiveControlMessage.class);
        if (control == null) return;
        String action = control.getAction();
        if (TextUtils.isEmpty(action)) {
            return;
        }
        if ("kickOutUser".equals(action)) {
            if (control.getUid() == UserManager.getUid()) {
                operator.onKickMeOut();
            } else {
                String nick = control.nick;
                if (NobilityUtil.isLevelOne(control.invisible)) {
                    nick = NobilityUtil.getHiddenNickname(BaseApplication.getAppContext(), 0);
                }
                RTMMessage<String> rt = new RTMMessage<>(-1, null, 0, control.customId, control.userRole,
                        formatString(R.string.fmt_ticked_out, nick));
                rt.fromLevel = control.level;
                rt.fromUid = control.uid;
                rt.fromNickName = nick;
                rt.setUiCategory("system");
                rt.imageOnMessage = ReactionResMgr.getInstance().getResourceUri(R.drawable.live_icon_message_notice_gold);
                operator.enqueueMessage(rt);
            }
        } else if ("banViewer".equals(action)) {
            if (control.getLiveId() == currentLiveId()) {
                String nick = control.nick;
                if (NobilityUtil.isLevelOne(control.invisible)) {
                    nick = NobilityUtil.getHiddenNickname(getContext(), 0);
                }
                RTMMessage<String> rt = new RTMMessage<>(-1, null, 0, control.customId, control.userRole,
                        formatString(R.string.fmt_banned, nick));
                rt.fromUid = control.uid;
                rt.fromLevel = control.level;
                rt.fromNickName = nick;
                rt.setUiCategory("system");
                rt.imageOnMessage = ReactionResMgr.getInstance().getResourceUri(R.drawable.live_icon_message_notice_gold);
                operator.enqueueMessage(rt);
            }
        }
    }

    /**
     * Peer-to-peer counterpart of dispatchMessage with a smaller set of types. For type 106, a
     * missing "action" key throws inside the try and is only logged.
     */
    void dispatchP2PMessage(byte rtmType, String data) {
        switch (rtmType) {
            case 106: //系统消息
                try {
                    JSONObject jsonData = new JSONObject(data);
                    String action = jsonData.getString("action");
                    switch (action) {
                        case "activity_assistant":
                            handleLiveChat(jsonData);
                            break;
                        case "firstDeposite":
                            // A first-deposit notice is shown as a plain type 2 line built from
                            // the "msg" field, empty if absent.
                            RTMMessage<String> rt = new RTMMessage<>(jsonData.optString("msg"));
                            rt.setType(2);
                            operator.enqueueMessage(rt);
                            break;
                        case "heart_beat_msg":
                            handleHeartBeat(data);
                            break;
                        case "system_msg":
                            handleSystemMessage(data);
                            break;
                        case "click_to_share":
                            handleShareMessage(data);
                            break;
                        case "matchVideo":
                            HeartBeatManagerNew.Companion.getInstance().onRtmMessage(jsonData);
                            break;
                        default:
                            break;
                    }
                } catch (Throwable throwable) {
                    Log.w("TextRTMProcessor", "processP2PMsg: ", throwable);
                }
                break;
            // Only the current user's own level change is shown, and not while their own nobility
            // invisibility is level one. An empty nickname falls back to the stored profile.
            // handleUserLevelUp may still suppress it while a great gift is showing.
            case 112: // 等级变化
                try {
                    final BusinessMessage business = fromJsonString(data, BusinessMessage.class);
                    long uid = UserManager.getUid();
                    if (business == null || business.getUid() != uid) { // 不是自己的升级消息
                        break;
                    }
                    if (NobilityUtil.isLevelOne(PersonalInfoHandler.getUserInfo().getInvisible())) { // 如果是贵族隐身则不处理
                        break;
                    }
                    String nickName = business.getNickName();
                    if (TextUtils.isEmpty(nickName)) {
                        UserLiteInfo selfUserInfo = PersonalInfoHandler.getUserInfo();
                        if (selfUserInfo != null) {
                            nickName = selfUserInfo.getNickName();
                        }
                    }
                    handleUserLevelUp(business.getUid(), nickName, business.getLevel(), business.getBusinessType());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // On the peer channel only a kick of the current user matters. Other kicks and bans
            // are ignored here.
            case 120:
                LiveControlMessage control = fromJsonString(data, LiveControlMessage.class);
                if (control == null) {
                    break;
                }
                if ("kickOutUser".equals(control.getAction())) {
                    if (control.getUid() == UserManager.getUid()) {
                        operator.onKickMeOut();
                    }
                }
                break;
            case 126:
                handleCommonMessage(data);
                break;
            default:
                break;
        }
    }

    /**
     * Parses the payload and applies the full resource set: RM_chat_start text, RM_to_line button,
     * heart-beat no-dialog scheme and heart icon. It then enqueues the result for either channel.
     */
    public void handleHeartBeat(String data) {
        //处理心跳消息
        RTMMessage<String> rt = fromJsonString(data, RTMMessage.class);
        ReactionResMgr.getInstance().applyResourceAll(rt, null, "RM_chat_start", "RM_to_line", SCHEMA_LIVE_ROOM_HEART_BEAT_NO_DIALOG.getUri(), ReactionResMgr.getInstance().getResourceUri(R.drawable.live_chat_heart_beat));
        operator.enqueueMessage(rt);
    }

    /**
     * Applies default text resources and forces type 2 regardless of the payload's own type.
     */
    public void handleSystemMessage(String data) {
        RTMMessage<String> rt = fromJsonString(data, RTMMessage.class);
        ReactionResMgr.getInstance().applyResourceText(rt, null, null);
        rt.setType(2);
        operator.enqueueMessage(rt);
    }

    /**
     * Copies identity, badge, nobility, poke and family fields from the entry payload into a new
     * systemUserButton line. Callers then set the type and text themselves.
     */
    @NonNull
    private RTMMessage buildEnterMessage(NewComerMessage newComer) {
        RTMMessage enter =
                new RTMMessage<>(newComer.getUid(), newComer.getNick(), newComer.getLevel(), newComer.customId,
                        newComer.userRole, newComer.chatContent);
        enter.setUiCategory("systemUserButton");
        enter.customId = newComer.customId;
        enter.isFirst = newComer.isFirst();
        enter.activeBadgeId = newComer.activeBadgeId;
        enter.noble = newComer.getNoble();
        enter.invisible = newComer.getInvisible();
        enter.isPotentials = newComer.isPotential;
        enter.identitys = newComer.identitys;
        enter.isPoke = newComer.isPoke;
        enter.joinFamily = newComer.joinFamily;
        enter.joinCurrentFamily = newComer.userFamilyPerson;
        enter.familyName = newComer.familyName;
        enter.familyIcon = newComer.familyIcon;
        enter.familyBgColor = newComer.familyBgColor;

        return enter;
    }


    /**
     * Limits the gift-download tip to three per calendar day. It returns false when the download
     * config is enabled or the level screen is already cached, and the gift must be a GiftItem for
     * the cache check. State is stored as "<millis>#<count>". Example: empty → "now#1", true; same
     * day "t#2" → "now#3", true; "t#3" → false; a new day resets to "now#1", true. A value without
     * '#' or with unparsable parts returns false.
     */
    public boolean shouldShowGiftTip(IGiftItem gift, int level) {
        if (gift == null) {
            return false;
        }
        boolean switchOn = GiftDownloadConfig.getInstance().isEnabled();
        if (switchOn) {
            return false;
        }
        if (new GiftDownloadChecker().isLevelScreenCached((GiftItem) gift, level)) {
            return false;
        }
        String value = PreferenceStore2.getInstance("sp_logout_not_clear").getString("LIVE_MESSAGE_HIGH_EMPTY_TIME");
        if (TextUtils.isEmpty(value)) {
            value = System.currentTimeMillis() + "#1";
            PreferenceStore2.getInstance("sp_logout_not_clear").putString("LIVE_MESSAGE_HIGH_EMPTY_TIME", value);
            return true;
        } else {
            String[] values = value.split("#");
            if (values.length < 2) {
                return false;
            }
            long lastTime = 0;
            int count = -1;
            try {
                lastTime = Long.valueOf(values[0]);
                count = Integer.parseInt(values[1]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            if (lastTime == 0 || count == -1) {
                return false;
            } else {
                boolean nextDay = !DateUtils2.isSameDay(lastTime, System.currentTimeMillis());
                if (nextDay) {
                    value = System.currentTimeMillis() + "#1";
                    PreferenceStore2.getInstance("sp_logout_not_clear").putString("LIVE_MESSAGE_HIGH_EMPTY_TIME", value);
                    return true;
                }
                if (count >= 3) { // 一天只提示3次
                    return false;
                }
                value = System.currentTimeMillis() + "#" + (count + 1);
                PreferenceStore2.getInstance("sp_logout_not_clear").putString("LIVE_MESSAGE_HIGH_EMPTY_TIME", value);
                return true;
            }
        }
    }

    /**
     * Applies the followAnchor resource with the followed_message fallback, then stamps the
     * channel type so both branches in dispatchMessageByType end with the type they were routed
     * by.
     */
    private void applyFollowType(byte rtmType, RTMMessage rtmMessage) {
        ReactionResMgr.getInstance().applyResourceText(rtmMessage, "followAnchor", "followed_message");
        rtmMessage.setType(rtmType);
    }

    /**
     * The first share message on this instance, or any without a socialNetwork, becomes the guide1
     * share invite with the share link and icon, and sets shared. Later messages that name a
     * network get a randomly chosen success template formatted with that network, with
     * share_message_one as fallback.
     */
    private void handleShareSuccess(final RTMMessage shareMessage) {
        if (!shared || shareMessage.socialNetwork == null) {
            shareMessage.setUiCategory("guide1");
            ReactionResMgr.getInstance().applyResourceAll(shareMessage, null, "share_with_friends", "toshare_id", SCHEMA_LIVE_ROOM_SHARE.getUri(), ReactionResMgr.getInstance().getResourceUri(R.drawable.live_chat_share));
            shared = true;
        } else {
            shareMessage.setUiCategory("systemUser");
            ReactionResMgr.getInstance().applyResourceWithImage(shareMessage, "shareSuccess", new ReactionResMgr.ContentBuilder() {
                @Override
                public String buildContent(RTMMessage message, List<String> ids, ReactionResMgr resMgr) {
                    try {
                        if (ids != null && !ids.isEmpty()) {
                            String id = ids.get(new Random().nextInt(ids.size()));
                            return String.format(resMgr.getString(id), shareMessage.socialNetwork);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }, "share_message_one", new Object[]{shareMessage.socialNetwork}, null);
        }
    }

    /**
     * Decides whether an inline promotion applies, using only RtmRoomManager.isAudioOnly().
     * TYPE_AUDIENCE matches when it is false, TYPE_STREAMER when it is true, TYPE_EVERYONE always,
     * and anything else never.
     */
    private boolean isTargetMatch(PromotionInfo2 info) {
        boolean ret = false;
        switch (info.getApplicable()) {
            case TYPE_AUDIENCE:  // 观众
                ret = !RtmRoomManager.isAudioOnly();
                break;
            case TYPE_STREAMER: // 主播
                ret = RtmRoomManager.isAudioOnly();
                break;
            case TYPE_EVERYONE: // 全部
                ret = true;
                break;
            default:
                ret = false;
                break;
        }
        return ret;
    }

    /**
     * Type 109. Only TYPE_INLINE_MESSAGE entries whose audience matches are shown, as a system
     * line with the gold icon. The description is localized with the locale captured at
     * construction, and an empty description shows nothing.
     */
    private void handleInlineMessage(String data) {
        try {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            PromotionInfo2 info = fromJsonString(data, PromotionInfo2.class);
            if (info == null) {
                return;
            }
            switch (info.getType()) {
                case TYPE_INLINE_MESSAGE:
                    if (!isTargetMatch(info)) {
                        break;
                    }
                    String description = info.getLocalizedDescription(locale);
                    if (!TextUtils.isEmpty(description)) {
                        RTMMessage<String> rt = new RTMMessage<String>(description);
                        rt.setUiCategory("system");
                        rt.imageOnMessage = ReactionResMgr.getInstance().getResourceUri(R.drawable.live_icon_message_notice_gold);
                        operator.enqueueMessage(rt);
                    }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The line carries the anchor id with level 0. The announced level appears only in the text.
     * Exactly one resource id formats nickname and level. Zero, several ids or a format failure
     * fall back to broadcast_level_changed_hint.
     */
    private void handlePerformerLevelUp(final String nickName, final long level, String msg, int type) {
        RTMMessage<String> rt = new RTMMessage<>(RtmRoomManager.getAnchorId(), nickName, 0L, msg, type, null);
        rt.setUiCategory("system");
        rt.imageOnMessage = ReactionResMgr.getInstance().getResourceUri(R.drawable.live_icon_message_notice_gold);
        ReactionResMgr.getInstance().applyResourceWithButton(rt, "performerLevelUp", new ReactionResMgr.ContentBuilder() {
            @Override
            public String buildContent(RTMMessage message, List<String> ids, ReactionResMgr resMgr) {
                if (ids == null || ids.size() != 1) {
                    return formatString(R.string.broadcast_level_changed_hint, nickName, level);
                }
                String id = ids.get(0);
                try {
                    return String.format(resMgr.getString(id), nickName, level);
                } catch (Exception e) {
                    e.printStackTrace();
                    return formatString(R.string.broadcast_level_changed_hint, nickName, level);
                }
            }
        }, "broadcast_level_changed_hint", new Object[]{nickName, level}, null, null);
        operator.enqueueMessage(rt);
    }

    /**
     * While a great gift is on screen, level-ups are skipped unless type is 1. With exactly one
     * resource id, the text is formatted with the level only. Otherwise, or on failure,
     * fmt_level_up_me gets both nickname and level.
     */
    private void handleUserLevelUp(final long uid, final String nickName, final long level, int type) {
        if (operator.hasGreatGiftShowing() && type != 1) {
            return;
        }
        RTMMessage<String> rt = new RTMMessage<>(uid, nickName, level, "", 0, null);
        rt.setUiCategory("system");
        ReactionResMgr.getInstance().applyResourceWithButton(rt, "userLevelUp", new ReactionResMgr.ContentBuilder() {
            @Override
            public String buildContent(RTMMessage message, List<String> ids, ReactionResMgr resMgr) {
                if (ids == null || ids.size() != 1) {
                    return formatString(R.string.fmt_level_up_me, nickName, level);
                }
                String id = ids.get(0);
                try {
                    return String.format(resMgr.getString(id), level);
                } catch (Exception e) {
                    return formatString(R.string.fmt_level_up_me, nickName, level);
                }
            }
        }, "fmt_level_up_me", new Object[]{nickName, level}, null, null);
        operator.enqueueMessage(rt);
    }

    /**
     * Fills GiftShowArgs from the message, the caster's portrait (null without operator or caster
     * info) and the room type. Then it hands the args to giftShower. enableFaceGift receives
     * handleGiftJson's caster-side flag, and only the first element of words is used as text
     * content.
     */
    private void fillGiftShowInfo(GiftSendMessage msg, boolean enableFaceGift, long origId, IGiftItem gift) {
        String portraitUrl = null;
        int bannerType = 0;
        if (operator != null) {
            UserLiteInfo info = operator.getCastUserInfo();
            portraitUrl = info == null ? null : info.getPortraitUrl();
            bannerType = operator.getRoomType();
        }
        GiftShowDispatcher.GiftShowArgs args = new GiftShowDispatcher.GiftShowArgs();
        args.giftItem = gift;
        args.count = msg.count;
        args.allowFaceGift = enableFaceGift;
        args.usePending = msg.isDoubleLucky();
        args.giftId = msg.getOrigGiftId();
        args.senderId = msg.getSenderUid();
        args.nobilityLevel = msg.invisible;
        args.senderName = msg.receiverNick;
        args.act520Key = portraitUrl;
        args.senderAvatar = msg.getNickname();
        args.roomCode = msg.getPortraitUrl();
        args.fansBorder = msg.getBorderInfo();
        args.textGiftContent = msg.words != null && msg.words.length > 0 ? msg.words[0] : null;
        args.bannerType = bannerType;
        args.targetUid = origId;
        args.showLevel = msg.giftLevel;
        args.skipExtension = msg.systemExciteSendGift;
        args.bodyResourceId = msg.boom;
        giftShower.showGift(args);
    }

    /**
     * Accepts only a positive liveId equal to the current stream. With chatContent present, the
     * line is styled from newCategory, newAction and newResourcekey. Otherwise actData supplies
     * text in the app language, falling back to "en", and it is shown as a plain type 2 line.
     * Example: language "fr" with only "en" present shows the English text.
     */
    private void handleLiveChat(JSONObject msg) {
        if (msg == null) {
            return;
        }
        try {
            long liveId = msg.optLong("liveId", -1);
            if (liveId <= 0 || liveId != currentLiveId()) {
                return;
            }
            String mCategory = msg.optString("newCategory");
            String mAction = msg.optString("newAction");
            String mResourceKey = msg.optString("newResourcekey");
            String content = msg.optString("chatContent");
            if (TextUtils.isEmpty(content)) {
                JSONObject actData = msg.optJSONObject("actData");
                if (actData != null) {
                    content = actData.optString(LocaleHelper.getAppLanguage());
                    if (TextUtils.isEmpty(content)) {
                        content = actData.optString("en");
                    }
                    if (!TextUtils.isEmpty(content)) {
                        RTMMessage<String> rtm = new RTMMessage<>(content);
                        rtm.setType(2);
                        operator.enqueueMessage(rtm);
                    }
                }
                return;
            }
            RTMMessage<String> rtm = new RTMMessage<>(content);
            rtm.newAction = mAction;
            rtm.setUiCategory(mCategory);
            ReactionResMgr.getInstance().applyResourceText(rtm, mResourceKey, null);
            operator.enqueueMessage(rtm);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Context getContext() {
        return BaseApplication.getAppContext();
    }

    private int currentRoomType() {
        return operator.getRoomType();
    }

    /**
     * Hidden nobles get a hidden nickname derived from message.getTime(), which is also passed as
     * the constructor's first argument. The jewel count goes into longData, and the
     * hourtop_sys_msg2 template is searched among the resource ids. Without it, or on failure, the
     * local template is filled with that count and the diamond label.
     */
    private void handleReceiveRedEnvelope(final ActivityNoticeMessage message) {
        boolean invisible = NobilityUtil.isLevelOne(message.invisible);
        final RTMMessage<String> envelopeMessage;
        if (invisible) {
            envelopeMessage = new RTMMessage<>(message.getTime(), NobilityUtil.getHiddenNickname(BaseApplication.getAppContext(), message.getTime()),
                    message.getLevel(), message.customId, message.userRole, null);
        } else {
            envelopeMessage = new RTMMessage<>(message.getTime(), message.getNickName(), message.getLevel(),
                    message.customId, message.userRole, null);
        }
        envelopeMessage.setUiCategory("systemUser");
        envelopeMessage.longData = message.getJewelCount();
        envelopeMessage.customId = message.customId;
        envelopeMessage.invisible = message.invisible;
        ReactionResMgr.getInstance().applyResourceWithButton(envelopeMessage, "receiveRedEnvelope", new ReactionResMgr.ContentBuilder() {
            @Override
            public String buildContent(RTMMessage rt, List<String> ids, ReactionResMgr resMgr) {
                try {
                    if (ids != null && !ids.isEmpty()) {
                        for (String temp : ids) {
                            if (TextUtils.equals("hourtop_sys_msg2", temp)) {
                                return String.format(resMgr.getString(temp),
                                        envelopeMessage.longData, getLocalString(R.string.user_mission7_diamond));
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return formatString(R.string.hourtop_sys_msg2, envelopeMessage.longData, getLocalString(R.string.user_mission7_diamond));
            }
        }, "hourtop_sys_msg2", new Object[]{envelopeMessage.longData, getLocalString(R.string.user_mission7_diamond)}, null, null);
        operator.enqueueMessage(envelopeMessage);
    }

    /**
     * The current stream id from RtmRoomManager serves as the live id in every "current room"
     * check here.
     */
    private long currentLiveId() {
        return RtmRoomManager.getStreamId();
    }

    private String getLocalString(@StringRes int resId) {
        return BaseApplication.getAppContext().getString(resId);
    }

    /**
     * Routes type 106 actions that dispatchMessage does not list by name. Payloads for another
     * stream id are dropped, and actions other than these four are ignored. Any exception is
     * reported to Firebase Crashlytics, and a failure of that report is ignored.
     */
    private void handleUserAction(long liveId, String data, String action) {
        try {
            if (TextUtils.isEmpty(data)) {
                return;
            }
            if (liveId != RtmRoomManager.getStreamId()) {
                return;
            }
            if ("userGuard".equals(action)) {
                final JSONObject msg = new JSONObject(data);
                handleUserGuard(msg);
            } else if ("chat".equals(action) || "video".equals(action)) {
                final JSONObject msg = new JSONObject(data);
                handleMultiSelectAccept(msg);
            } else if ("receiveRedEnvelope".equals(action)) {
                ActivityNoticeMessage message = fromJsonString(data, ActivityNoticeMessage.class);
                if (message == null) {
                    return;
                }
                handleReceiveRedEnvelope(message);
            } else if ("userTriggerAction".equals(action)) {
                handleMonsterAction(fromJsonString(data, MonsterRtmData.class));
            }
        } catch (Exception e) {
            try {
                FirebaseCrashlytics.getInstance().recordException(e);
            } catch (Exception ig) {
            }
        }
    }

    /**
     * Guest rooms are room type 8.
     */
    public boolean isGuestRoom() {
        int type = currentRoomType();
        return 8 == type || 8 == type;
    }

    /**
     * Co-host rooms are room type 64.
     */
    public boolean isCoHostRoom() {
        return 64 == currentRoomType();
    }

    /**
     * Link rooms are room type 128.
     */
    public boolean isLinkRoom() {
        return currentRoomType() == 128;
    }

    /**
     * Uses the application context's getString with format arguments, so the formatting follows
     * the app context's configured locale.
     */
    private String formatString(@StringRes int resId, Object... args) {
        return getContext().getString(resId, args);
    }

    /**
     * Implemented by the host that owns the chat list. It supplies room facts (room type, guest
     * and caster info, cloud control, caster-side flag) and receives built lines. It also gets the
     * first chance to consume a gift: a true result from dispatchGiftMessage stops handleGift from
     * adding chat lines.
     */
    public interface Operator {
        int getRoomType();

        void enqueueMessage(RTMMessage msg);

        void enqueueMessage(RTMMessage msg, boolean checkExist);

        GuestAnchorInfo getGuestInfo();

        boolean dispatchGiftMessage(GiftSendMessage msg);

        boolean hasGreatGiftShowing();

        UserLiteInfo getCastUserInfo();

        void onKickMeOut();

        boolean isShareAwardEnable();

        CloudControlVM getCloudControl();

        boolean isCastRoom();
    }
}
