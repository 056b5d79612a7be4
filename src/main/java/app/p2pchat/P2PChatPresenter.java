/*
 * Turns live-room push traffic into chat list entries and room events for a one-to-one chat
 * screen, leaving subclasses to say how the stream ends and whether this side is casting. attach
 * registers a text-message listener, a push listener and a kickout listener with shared
 * singletons, and detach removes them again, so the two must be called as a pair. Incoming
 * messages are sorted into gift, media and text items and handed to the view in one batch. Group
 * pushes update ticket income, show balance warnings or end the stream. The Netty group join is
 * cached under key 21 in GlobalBizMgr so picture-in-picture can reuse it and the later leave can
 * find it.
 */
package app.p2pchat;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.util.Pair;

import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.gift.IGiftItem;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.live.guest.GuestAnchorInfo;
import chat.meme.inke.p2pchat.model.ChatItemBase;
import chat.meme.inke.p2pchat.model.DrawableChatItem;
import chat.meme.inke.p2pchat.model.MediaChatItem;
import chat.meme.inke.p2pchat.model.P2PChatPriceInfo;
import chat.meme.inke.p2pchat.model.TextChatItem;
import chat.meme.inke.p2pchat.ui.IBaseP2PChatView;
import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.responsep.SystemConfig;
import chat.meme.inke.rtm.GiftSendMessage;
import chat.meme.inke.rtm.LiveControlMessage;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.utils.AppUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.LocaleHelper;
import chat.meme.inke.utils.UserManager;

import api.GiftDrawableCache;

import app.netty.dispatch.DownLinkHeader;

import push.PushListener;

import chat.meme.inke.netty.NettySocketManager;

import config.DegradeConfig;

import logging.Logger2;

import app.util2.DisplayUtil;

import logging.KibanaFactory;

import com.chika.live.R;
import com.facebook.thrift.TException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 标准点对点聊天
 */

public abstract class P2PChatPresenter implements TextRTMManager.KickoutListener {

    protected P2PChatPriceInfo callInfo;

    public FragmentActivity activity;

    protected IBaseP2PChatView chatView;

    protected long roomId;

    private int roomType;

    protected String chatRoomKey;

    /**
     * Gift icon edge length in pixels; zero means not yet computed, and it is filled on the first
     * gift message.
     */
    private int giftIconSize;

    private String cacheKey;

    /**
     * Receives each batch of changed messages from TextRTMManager once setPrimaryListener has
     * installed it in attach.
     */
    private TextRTMManager.TextRtmChangedListener textRtmListener = new TextRTMManager.TextRtmChangedListener() {
        @Override
        public void onMessageChanged(List<RTMMessage> messages, int start, int count) {
            try {
                if (isActivityGone()) {
                    return;
                }
                // A zero or negative count would make an empty or invalid sublist, so nothing is
                // delivered.
                if (count <= 0) {
                    return;
                }
                // Only the changed window is converted: start 5 and count 2 selects messages 5 and
                // 6. Any exception here, including an out-of-range window, is caught and printed
                // below.
                List<RTMMessage> needMessages = messages.subList(start, start + count);
                handleChatMessages(needMessages);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @SuppressLint("StringFormatMatches")
    private void handleChatMessages(List<RTMMessage> needMessages) {
        List<ChatItemBase> list = new ArrayList<>();
        for (RTMMessage rtmMessage : needMessages) {
            if (isGiftMessage(rtmMessage)) {
                DrawableChatItem item = new DrawableChatItem();
                // Marks messages sent by the current user so the view can place them on the
                // sender's side.
                item.selected = rtmMessage.fromUid == UserManager.getUid();
                item.marked = false;
                // When the gift has no item, the entry is still added, but with no icon or text.
                if (rtmMessage.giftItem.getGiftItem() != null) {
                    if (this.giftIconSize == 0) {
                        // 23dp is converted once and reused for every later gift icon.
                        this.giftIconSize = DisplayUtil.dpToPx(23.0f);
                    }
                    IGiftItem giftDrawItem = rtmMessage.giftItem.getGiftItem();
                    item.icon = GiftDrawableCache
                            .getInstance()
                            .getGiftDrawable(this.giftIconSize,
                                    giftDrawItem, rtmMessage.giftItem.giftLevel);
                    GiftSendMessage giftItem = rtmMessage.giftItem;
                    item.text = activity.getString(R.string.chat_prompt_one,
                            giftItem.getNickname(),
                            rtmMessage.giftItem.receiverNick,
                            String.valueOf(giftItem.count),
                            giftDrawItem.getTitle());
                }
                list.add(item);
                continue;
            }

            if (!TextUtils.isEmpty(rtmMessage.extensionType)) {
                MediaChatItem item = new MediaChatItem();
                item.title = rtmMessage.messageUUID;
                item.selected = rtmMessage.fromUid == UserManager.getUid();
                if (item.selected) {
                    // Only the sender's own media carries the message status; received media
                    // always uses position 0.
                    item.position = rtmMessage.messageStatus;
                } else {
                    item.position = 0;
                }
                item.summary = rtmMessage.chatImageUrl;
                item.path = rtmMessage.chatThumbnailImageUrl;
                item.width = rtmMessage.chatImageWidth;
                item.height = rtmMessage.chatImageHeight;
                item.imageUri = rtmMessage.localPath;
                list.add(item);
                continue;
            }

            if (isChatMessage(rtmMessage)) {
                TextChatItem item = new TextChatItem();
                item.selected = rtmMessage.fromUid == UserManager.getUid();
                item.text = rtmMessage.chatContent;
                list.add(item);
                continue;
            }

            if (isImageMessage(rtmMessage)) {
                MediaChatItem item = new MediaChatItem();
                item.title = rtmMessage.messageUUID;
                item.selected = rtmMessage.fromUid == UserManager.getUid();
                if (item.selected) {
                    item.position = rtmMessage.messageStatus;
                } else {
                    item.position = 0;
                }
                item.summary = rtmMessage.chatImageUrl;
                item.path = rtmMessage.chatThumbnailImageUrl;
                item.width = rtmMessage.chatImageWidth;
                item.height = rtmMessage.chatImageHeight;
                item.imageUri = rtmMessage.localPath;
                list.add(item);
            }
        }

        if (list.size() > 0) {
            chatView.onReceiveChatMessage(list);
        }
    }
    private boolean isImageMessage(RTMMessage needMessage) {
        return needMessage.getType() == 61 && "msg_type_image".equals(needMessage.extensionType);
    }

    private boolean isChatMessage(RTMMessage needMessage) {
        return needMessage.getType() == 61;
    }

    private boolean isGiftMessage(RTMMessage needMessage) {
        return needMessage.getType() == 61 &&
                needMessage.giftItem != null;
    }

    /**
     * Handles server pushes. Work that touches the view is posted to the main handler so that it
     * runs on the main thread.
     */
    private PushListener pushListener = new PushListener() {

        private void handleLiveControl(String action, LiveControlMessage message) {
            // Only the "streamFinish" action is acted on; any other action is ignored.
            if (action.equals("streamFinish")) {
                finishStream();
                finishActivity();
            }
        }

        @Override
        public void push_msg(long senderUid, byte msgType, String msgBody, long msgSeq, int timestamp) throws TException {
            super.push_msg(senderUid, msgType, msgBody, msgSeq, timestamp);
        }

        @Override
        public void push_group_msg(long rtmId, long cr, byte amr, String amrString,
                                   long createTime, int priority) throws TException {
            super.push_group_msg(rtmId, cr,
                    amr, amrString, createTime, priority);
            // After the activity is finishing or unset, pushes are dropped.
            if (isActivityGone()) {
                return;
            }
            if (StreamingApplication.mainHandler == null) {
                return;
            }
            // Type 106 carries a JSON chat operation: ticket updates go to the watching side and
            // balance warnings go to the casting side.
            if (amr == 106) {
                try {
                    JSONObject jsonObject = new JSONObject(amrString);
                    if ("chat".equals(jsonObject.optString("action"))) {
                        String operate = jsonObject.optString("operate");
                        if ("ticketUpdate".equals(operate) && !isCasting()) {
                            final long liveId = jsonObject.optLong("liveId");
                            long uid = jsonObject.optLong("uid");
                            // Unlike the optional fields, a missing "ticket" throws a
                            // JSONException, so the push is skipped and the exception is printed.
                            final long ticket = jsonObject.getLong("ticket");
                            StreamingApplication.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    updateTicketIncome(liveId, uid, ticket);
                                }
                            });
                        } else if ("balanceWarning".equals(operate)) {
                            final long liveId = jsonObject.optLong("liveId");
                            if (isCasting()) {
                                StreamingApplication.mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        showBalanceWarning(liveId);
                                    }
                                });
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else if (amr == 104) {
            } else if (amr == 120) {
                // Type 120 is parsed as a live control message. A message that does not parse, or
                // has an empty action, is dropped.
                final LiveControlMessage message = JsonUtils.fromJsonString(amrString, LiveControlMessage.class);
                if (message == null) {
                    return;
                }
                final String action = message.getAction();
                if (TextUtils.isEmpty(action)) {
                    return;
                }
                StreamingApplication.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        handleLiveControl(action, message);
                    }
                });
            }

        }

    };

    /**
     * Only applies when the push is for this room and this user, for example a liveId of 0 from an
     * absent field never matches a real room.
     */
    private void updateTicketIncome(long liveId, long uid, long ticket) {
        if (liveId != roomId || uid != UserManager.getUid()) {
            return;
        }
        if (chatView != null) {
            chatView.onIncomeUpdate(ticket);
        }
    }

    public void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    public abstract void finishStream();

    /**
     * Both checks are false while no view is set.
     */
    protected boolean isFromPipMode() {
        return chatView != null && chatView.isFromPipMode();
    }

    protected boolean isInPipMode() {
        return chatView != null && chatView.isUserEnterPipMode();
    }

    /**
     * Joins the Netty group for the stream and caches the stream id together with the returned
     * group key. If the screen came from picture-in-picture and the cached pair is already for the
     * same stream, with a key, and the socket reports joined, a second join is skipped.
     */
    protected void startNettySocket(long uid, long streamer, long streamId) {
        // 当该livecore为来自画中画的请求时
        Object pair = GlobalBizMgr.getInstance().get(21);
        if (isFromPipMode() && pair != null && pair instanceof Pair) {
            long lastStreamId = (Long) ((Pair) pair).first;
            // 画中画中已加入同一个streamId的频道，无需重复执行
            if (lastStreamId == streamId && !TextUtils.isEmpty((CharSequence) ((Pair) pair).second)
                    && NettySocketManager.getInstance().isJoined(-1)) {
                Logger2.debug("startNettySocket:has join channel");
                return;
            }
        }
        SystemConfig systemConfig = SettingsHandler.getSystemConfig();
        LoginResponse mLoginResponse = SettingsHandler.getLoginResponse();
        // Without a Netty endpoint in the system config or a session token, no connection is
        // attempted.
        if (systemConfig == null
                || systemConfig.configData == null
                || systemConfig.configData.nettyPort == null
                || mLoginResponse == null
                || TextUtils.isEmpty(mLoginResponse.getSessionToken())) {
            return;
        }

        SystemConfig.NettyPort nettyPort = systemConfig.configData.nettyPort;
        // When links are degraded, nothing is joined or cached, so leaveNettyGroup later finds no
        // matching pair and only logs.
        if (DegradeConfig.getInstance().isLinkDegraded()) {
            return;
        }

        NettySocketManager.getInstance().initConfig(new DownLinkHeader(nettyPort.host, nettyPort.port,
                nettyPort.ssl, AppUtils.getZero(), 2036, UserManager.getUid(),
                mLoginResponse.getSessionToken()));
        String nettyKey = NettySocketManager.getInstance().joinGroup(streamer, streamId,
                uid, -1);
        // The stored pair is read back by leaveNettyGroup and by the picture-in-picture check
        // above.
        GlobalBizMgr.getInstance().put(21, Pair.create(streamId, nettyKey));
    }

    protected void leaveNettyGroup() {
        // Leaves only when the cached pair belongs to this room and has a key. Otherwise it
        // reports the mismatch through a Kibana log and leaves nothing.
        Object pair = GlobalBizMgr.getInstance().get(21);
        if (pair == null || (long) ((Pair) pair).first != roomId
                || TextUtils.isEmpty((CharSequence) ((Pair) pair).second)) {
            KibanaFactory.createKibana("p2p").rootSubFlow("leaveNettyGroup")
                    .rootFlowMsg("nettyKey Pair is null or " +
                                    "nettyKey.second(%s) is empty or current streamId(%s)" +
                                    " not equals to cached streamId(%s)",
                            pair == null ? "null" : ((Pair) pair).second, roomId,
                            pair == null ? "null" : ((Pair) pair).first)
                    .send();
            return;
        }
        // The cache entry is cleared before leaving, so a repeated call takes the logging branch
        // instead.
        GlobalBizMgr.getInstance().remove(21);
        NettySocketManager.getInstance().leaveGroup(((Pair<Long, String>) pair).second, null);
    }

    public void attach() {
        cacheKey = LocaleHelper.getAppLanguage();
        // Coming from picture-in-picture, TextRTMManager is still registered with the provider, so
        // its stored messages are replayed. On a fresh entry it is registered here.
        if (isFromPipMode()) {
            List<RTMMessage> messages = TextRTMManager.getInstance().getMessages();
            if (messages != null && messages.size() > 0) {
                handleChatMessages(messages);
            }
        } else {
            RtmRoomManager.getRtmProvider().addListener(TextRTMManager.getInstance());
        }
        RtmRoomManager.getRtmProvider().addListener(pushListener);
        TextRTMManager.getInstance().addKickoutListener(this);
        // Reports this screen to TextRTMManager as a plain room with this presenter's room type,
        // with no share awards and no guest info.
        TextRTMManager.getInstance().setLiveRoomListener(new TextRTMManager.LiveRoomListener() {

            @Override
            public boolean isShareAwardEnable() {
                return false;
            }

            @Override
            public boolean isCastRoom() {
                return false;
            }

            @Override
            public int getRoomType() {
                return roomType;
            }

            @Override
            public boolean hasGreatGiftShowing() {
                return false;
            }

            @Override
            public GuestAnchorInfo getLandGuestInfo() {
                return null;
            }
        });
        TextRTMManager.getInstance().setPrimaryListener(textRtmListener);
    }

    public void detach() {
        RtmRoomManager.getRtmProvider().removeListener(pushListener);
        // While the user is in picture-in-picture, TextRTMManager stays registered so that
        // messages keep arriving for the small window.
        if (!isInPipMode()) {
            RtmRoomManager.getRtmProvider().removeListener(TextRTMManager.getInstance());
        }
        TextRTMManager.getInstance().removeKickoutListener(this);
        TextRTMManager.getInstance().setLiveRoomListener(null);
        TextRTMManager.getInstance().setPrimaryListener(null);
    }

    @Override
    public void onKickMeOut() {
        this.finishStream();
    }

    protected void showBalanceWarning(long streamId) {
        // Warnings for another stream are ignored; a match makes the view show its balance
        // warning.
        if (streamId != roomId) {
            return;
        }
        if (chatView != null) {
            chatView.onBalanceWarningVisibleChange(true);
        }
    }

    public boolean isActivityGone() {
        Activity current = this.activity;
        return current == null ||
                current.isFinishing();
    }

    public int getRoomType() {
        return roomType;
    }

    public abstract boolean isCasting();

    public void setCallInfo(P2PChatPriceInfo durationInfo) {
        this.callInfo = durationInfo;
    }

    public void setActivity(FragmentActivity activity) {
        this.activity = activity;
    }

    public void setChatView(IBaseP2PChatView chatView) {
        this.chatView = chatView;
    }

    public void setRoomType(int roomType) {
        this.roomType = roomType;
    }

    public void setChatRoomKey(String chatRoomKey) {
        this.chatRoomKey = chatRoomKey;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }
}
