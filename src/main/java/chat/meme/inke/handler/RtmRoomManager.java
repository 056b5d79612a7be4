/*
 * Tracks the current live room in static state and keeps the chat-room transport in step with it,
 * using either the NIM SDK chat room or a Netty socket depending on RtmFlags.enabled.
 * setRoomStates is the entry point: it records anchor, stream and group ids and, on an actual room
 * change, either joins (registerNimRtm or a Netty status listener) or leaves (unregisterNimRtm or
 * listener removal). Both join paths post an RtmRoomJoinedEvent once per join when the transport
 * confirms entry. Join, leave and failure steps are logged to Kibana.
 */
package chat.meme.inke.handler;

import chat.meme.inke.log.IKibana;
import chat.meme.inke.netty.NettySocketManager;
import chat.meme.inke.netty.NettyStatusListener;
import chat.meme.inke.netty.msg.DownLinkBase;
import chat.meme.inke.rtm.NeteaseRtmAttachment;
import chat.meme.inke.rtm.RtmFlags;
import chat.meme.inke.rtm.RtmMessageDispatcher;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.EventCounter;
import chat.meme.inke.utils.logagent.KibanaLogAgent;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import events.RtmRoomJoinedEvent;
import app.netty.dispatch.NettyMessageDispatcher;
import app.netty.dispatch.NettyStatusListeners;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthServiceObserver;
import com.netease.nimlib.sdk.chatroom.ChatRoomMessageBuilder;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.ChatRoomServiceObserver;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomStatusChangeData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomResultData;

import logging.Logger2;

import logging.KibanaFactory;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class RtmRoomManager {
    /**
     * Stream id of the room last applied by setRoomStates; it is compared against new ids to
     * detect a room change and is greater than 0 while inside a room.
     */
    private static long currentRoomId;
    /**
     * Stream id carried by join events; setRoomStates updates it on every call even when the room
     * is unchanged, and setStreamId can change it alone.
     */
    private static long streamId;
    private static int sourceType;
    private static long anchorId;
    private static boolean audioOnly;
    private static String extraInfo = "";
    /**
     * Chat-room group id; 0 makes getRoomId fall back to streamId.
     */
    private static long roomIdOverride;
    /**
     * Kept so a re-registration or unregisterNimRtm can detach the exact observer instance that
     * was registered.
     */
    private static Observer<ChatRoomStatusChangeData> statusObserver;
    private static Observer<List<ChatRoomMessage>> messageObserver;
    private static NettyStatusListener nettyListener;

    /**
     * Pending enter request, cleared by its callback or by abortEnterRoom, so at most one enter is
     * in flight.
     */
    private static AbortableFuture<EnterChatRoomResultData> enterFuture;
    /**
     * Created once and reused; registered only when the IM client was not logged in at
     * registration time.
     */
    private static Observer<StatusCode> loginObserver;
    /**
     * Volatile so a value written by setTimeOffset on one thread is seen by readers on other
     * threads.
     */
    private static volatile long timeOffset;

    protected static EventCounter tracker = new EventCounter();

    /**
     * Cancels any pending enter request; an exception from abort is printed and the field is
     * cleared anyway.
     */
    private static void abortEnterRoom(){
        if(enterFuture != null){
            try{
                enterFuture.abort();
            }catch (Exception e){
                e.printStackTrace();
            }
            enterFuture = null;
        }
    }

    /**
     * Starts entering the chat room for getRoomId, first aborting any earlier pending attempt; it
     * does nothing when the room id is 0. Each callback outcome clears enterFuture and logs the
     * success data, the exception or the failure status.
     */
    private static void enterNeteaseRoom(){
        if(getRoomId() == 0){
            Logger2.debug("ignore enterNeteaseRoom:room id is 0");
            return;
        }
        final String roomId = String.valueOf(getRoomId());
        //进入聊天室
        abortEnterRoom();
        enterFuture = NIMClient.getService(ChatRoomService.class).enterChatRoomEx(new EnterChatRoomData(roomId), 5);
        enterFuture.setCallback(new RequestCallback<EnterChatRoomResultData>() {
            @Override
            public void onSuccess(EnterChatRoomResultData enterChatRoomResultData) {
                enterFuture = null;
                String data = null;
                try {
                    // A serialization failure only leaves the logged message null.
                    data  = JsonUtils.toJson(enterChatRoomResultData);
                }catch (Exception e){
                    e.printStackTrace();
                }
                KibanaFactory.createKibana("rtm")
                        .rootSubFlow("registerNimRtm")
                        .detailSubFlow("onSuccess")
                        .addDetailInfo("roomId", roomId)
                        .detailFlowMsg(data)
                        .send();
            }

            @Override
            public void onException(Throwable throwable) {
                enterFuture = null;
                KibanaFactory.createKibana("rtm")
                        .rootSubFlow("registerNimRtm")
                        .detailSubFlow("onException")
                        .addDetailInfo("roomId", roomId)
                        .addExceptionInfo(throwable)
                        .send();
            }

            @Override
            public void onFailed(int i) {
                enterFuture = null;
                KibanaFactory.createKibana("rtm")
                        .rootSubFlow("registerNimRtm")
                        .detailSubFlow("onFailed")
                        .addDetailInfo("roomId", roomId)
                        .addDetailInfo("status", String.valueOf(i))
                        .send();
            }
        });
    }

    //注册
    public static void registerNimRtm(final long lastGroupId){
        // Joins the group through the NIM SDK: it leaves lastGroupId when that differs from the
        // new room, swaps in fresh status and message observers, starts entering, and when the
        // client is not logged in it waits for login before entering again.
        KibanaFactory.createKibana("rtm")
                .rootSubFlow("registerNimRtm")
                .addDetailInfo("roomId", getRoomId() + "")
                .addDetailInfo("lastGroupId", lastGroupId + "")
                .addRootInfo("rtm-type", RtmFlags.enabled ? "netty" : "netease")
                .send();
        //退出上一个聊天室
        if(lastGroupId != 0 && lastGroupId != getRoomId()) {
            NIMClient.getService(ChatRoomService.class).exitChatRoom(String.valueOf(lastGroupId));
        }

        // The previous status observer is detached (false unregisters) before it is replaced, so
        // only one observer reports joins.
        if (statusObserver != null) {
            NIMClient.getService(ChatRoomServiceObserver.class)
                    .observeOnlineStatus(statusObserver, false);
        }

        statusObserver = new Observer<ChatRoomStatusChangeData>() {
            // Per-observer flag: the joined event fires on the first LOGINED status only; later
            // LOGINED events are logged but not posted again.
            boolean loggedIn = false;
            //监听聊天室状态
            @Override
            public void onEvent(ChatRoomStatusChangeData status) {
                StatusCode code = status.status;
                KibanaLogBuilder.create("rtm")
                        .rootSubFlow("registerNimRtm")
                        .detailSubFlow("onEvent")
                        .addDetailInfo("roomId", status.roomId)
                        .addDetailInfo("status", code.toString())
                        .send();
                if (!loggedIn && code == StatusCode.LOGINED) {
                    loggedIn = true;
                    EventBus.getDefault().post(new RtmRoomJoinedEvent(streamId));
                }
            }
        };
        NIMClient.getService(ChatRoomServiceObserver.class)
                .observeOnlineStatus(statusObserver, true);

        // The message observer is the shared RtmMessageDispatcher instance.
        messageObserver = getRtmProvider();
        NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(messageObserver, true);

        enterNeteaseRoom();//云信进入聊天室

        // When the IM client is neither logged in nor kicked out, the login observer calls
        // reenterRoom once LOGINED arrives. For example, a status of UNLOGIN registers it, while
        // KICKOUT skips it.
        StatusCode code = NIMClient.getStatus();
        if(code != StatusCode.LOGINED && code != StatusCode.KICKOUT) {
            if(loginObserver == null) {
                loginObserver = new Observer<StatusCode>() {
                    @Override
                    public void onEvent(StatusCode statusCode) {
                        if (statusCode == StatusCode.LOGINED)
                            reenterRoom();//重新登录，再进入聊天室
                    }
                };
            }
            NIMClient.getService(AuthServiceObserver.class)
                    .observeOnlineStatus(loginObserver, true);
        }
    }

    /**
     * Sends a chat message over the active transport. With Netty on, the message goes to the
     * socket with group -1 and groupId is not passed. Otherwise it is wrapped in a
     * NeteaseRtmAttachment with the sender uid and send time and sent as a custom chat-room
     * message whose callback only logs failures.
     */
    public static void sendGroupMessage(final long groupId, final long messageId, final byte subMessageType, final String message, final com.obterex.duplex.RequestCallback messageCallback) {
        if(RtmFlags.enabled) {
            NettySocketManager.getInstance().sendRtmMessage(-1, message, messageId, subMessageType);
        }
        else {
            NeteaseRtmAttachment attachment = new NeteaseRtmAttachment();
            attachment.message = message;
            attachment.mid = messageId;
            attachment.mtype = subMessageType;
            attachment.groupId = groupId;
            attachment.sid = UserManager.getUid();
            // Seconds since the epoch, narrowed to int.
            attachment.sendTime = (int) (System.currentTimeMillis() / 1000);
            ChatRoomMessage msg = ChatRoomMessageBuilder.createChatRoomCustomMessage(String.valueOf(groupId), attachment);
            NIMClient.getService(ChatRoomService.class).sendMessage(msg, false)
                    .setCallback(new RequestCallback<Void>() {
                                     @Override
                                     public void onSuccess(Void result) {

                                     }

                                     @Override
                                     public void onException(Throwable exception) {
                                         KibanaLogBuilder.create("rtm")
                                                 .rootSubFlow("sendBroadcastGroupMessage")
                                                 .detailSubFlow("onException")
                                                 .addExceptionInfo(exception)
                                                 .send();
                                     }

                                     @Override
                                     public void onFailed(int code) {
                                         KibanaLogBuilder.create("rtm")
                                                 .rootSubFlow("sendBroadcastGroupMessage")
                                                 .detailSubFlow("onFailed")
                                                 .addDetailInfo("error-code", code)
                                                 .send();
                                     }
                                 }
                    );
        }
    }

    /**
     * Shortcut for the case where the group id equals the stream id.
     */
    public static void setRoomState(long aid, long sid, boolean audio) {
        setRoomStates(aid, sid, sid, audio);
    }

    /**
     * Applies a new anchor, stream and group. Trace from idle with Netty off: setRoomStates(7,
     * 100, 0, false) captures lastGroupId 0, sets roomIdOverride to 100 and calls
     * registerNimRtm(0). A later setRoomStates(0, 0, 0, false) captures lastGroupId 100, marks
     * isQuit and calls unregisterNimRtm(100). Repeating the same sid only refreshes anchorId and
     * streamId, plus clearing the extras when an id is 0.
     */
    public static void setRoomStates(long aid, long sid, long groupId, boolean audio) {
        // Read before any field changes, so it names the room being left.
        long lastGroupId = getRoomId();
        // Leaving a room: its counters are reported under the outgoing room and anchor before
        // those fields are overwritten.
        if(currentRoomId != sid && sid == 0){
            KibanaLogAgent.getInstance().reportRtmCounter(currentRoomId, anchorId);
        }
        // A missing anchor or stream id resets the per-room extras.
        if(aid == 0 || sid == 0){
            sourceType = -1;
            extraInfo = "";
        }

        anchorId = aid;

        streamId = sid;
        if(currentRoomId == sid)
            return;

        tracker.reset(sid);
        boolean isQuit = currentRoomId > 0 && sid == 0;
        currentRoomId = sid;
        // Group id 0 means the chat room shares the stream id.
        roomIdOverride = groupId == 0 ? sid : groupId;
        audioOnly = audio;
        // Only a call with an anchor registers the shared dispatcher as a receiver on the Netty
        // dispatcher.
        if(aid != 0) {
            //添加新的provider
            NettyMessageDispatcher.getInstance().addAnyActionReceiver(-1, getRtmProvider());
        }

        if(!RtmFlags.enabled) {
            if (isQuit)
                unregisterNimRtm(lastGroupId);
            else
                registerNimRtm(lastGroupId);
        }
        else {
            IKibana rtmKibana = KibanaFactory.createKibana("rtm")
                    .rootSubFlow("setStreamId")
                    .addRootInfo("rtm-type", RtmFlags.enabled ? "netty" : "netease")
                    .addDetailInfo("roomId", getRoomId() + "")
                    .addDetailInfo("lastGroupId", lastGroupId + "");
            // Leaving: the listener is dropped so no joined event can fire for the old room.
            if(isQuit) {
                NettySocketManager.getInstance().removeStatusListener(nettyListener);
                nettyListener = null;
                rtmKibana
                        .rootFlowMsg("exitRoom")
                        .send();
            }
            else {
                rtmKibana.rootFlowMsg("enterRoom").send();
                // Any listener from a previous room is replaced, so only the new one can report
                // the join.
                if (nettyListener != null) {
                    NettySocketManager.getInstance().removeStatusListener(nettyListener);
                }
                nettyListener = new NettyStatusListener() {
                    boolean notified = false;
                    @Override
                    public void onSocketStatus(int status, DownLinkBase session){
                        // Posts the joined event once, for the first status-0 session whose group
                        // id matches the current room and whose stream id equals the sid captured
                        // when this listener was made.
                        if (!notified && status == 0 && session != null) {
                            if(session.getGroupId() == getRoomId() && session.getStreamId() == sid) {
                                notified = true;
                                EventBus.getDefault().post(new RtmRoomJoinedEvent(streamId));
                            }
                        }
                    }

                    @Override
                    public void onSocketConnectionStatus(int status) {
                        NettyStatusListeners.notifyStatus(this, status);
                    }

                    @Override
                    public void onSocketException(Throwable e) {
                        NettyStatusListeners.notifyError(this, e);
                    }
                };
                NettySocketManager.getInstance().addStatusListener(nettyListener);
            }
        }
    }

    //退出大群
    public static void unregisterNimRtm(long lastGroupId){
        // Undoes registerNimRtm: it detaches both observers, leaves lastGroupId unless that is 0,
        // cancels a pending enter and drops the login observer, so a late login cannot enter the
        // old room again.
        KibanaFactory.createKibana("rtm")
                .rootSubFlow("unRegisterNimRtm")
                .addRootInfo("rtm-type", RtmFlags.enabled ? "netty" : "netease")
                .addDetailInfo("roomId", lastGroupId + "")
                .send();
        //取消监听
        if(statusObserver != null) {
            NIMClient.getService(ChatRoomServiceObserver.class).observeOnlineStatus(statusObserver, false);
            statusObserver = null;
        }
        if(messageObserver != null) {
            NIMClient.getService(ChatRoomServiceObserver.class).observeReceiveMessage(messageObserver, false);
            messageObserver = null;
        }
        //离开聊天室
        if(lastGroupId != 0)
            NIMClient.getService(ChatRoomService.class).exitChatRoom(String.valueOf(lastGroupId));
        abortEnterRoom();
        if(loginObserver != null) {
            NIMClient.getService(AuthServiceObserver.class)
                    .observeOnlineStatus(loginObserver, false);
            loginObserver = null;
        }
    }

    static void reenterRoom() {
        enterNeteaseRoom();
    }

    /**
     * Shifts a timestamp by the stored offset; for example, time 1000 with offset 200 gives 800.
     */
    public static long toRelativeTime(long time){
        return time - getTimeOffset();
    }

    public static String getExtraInfo() {
        return extraInfo;
    }

    public static long getAnchorId() {
        return anchorId;
    }

    public static long getStreamId() {
        return streamId;
    }

    public static RtmMessageDispatcher getRtmProvider() {
        return RtmMessageDispatcher.getInstance();
    }

    /**
     * The group id wins when set, otherwise the stream id is used; for example, override 0 and
     * streamId 55 give 55.
     */
    public static long getRoomId() {
        return roomIdOverride != 0 ? roomIdOverride : streamId;
    }

    public static EventCounter getTracker() {
        return tracker;
    }

    public static int getSourceType() {
        return sourceType;
    }

    public static long getTimeOffset() {
        return timeOffset;
    }

    public static boolean isAudioOnly() {
        return audioOnly;
    }

    public static void setExtraInfo(String extraInfo) {
        RtmRoomManager.extraInfo = extraInfo;
    }

    /**
     * Changes only streamId, so getRoomId follows it only while roomIdOverride is 0, and
     * currentRoomId stays as it was.
     */
    public static void setStreamId(long streamId) {
        RtmRoomManager.streamId = streamId;
    }

    public static void setSourceType(int sourceType) {
        RtmRoomManager.sourceType = sourceType;
    }

    public static void setTimeOffset(long timeOffset) {
        RtmRoomManager.timeOffset = timeOffset;
    }
}
