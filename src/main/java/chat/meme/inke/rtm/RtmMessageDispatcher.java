/*
 * Acts as a process-wide hub that fans RTM push callbacks out to registered PushListeners and
 * records delivery statistics. Pushes arrive as direct PushListener calls, as Netty datagrams
 * passed to onReceiveNettyText, or as NetEase chat room batches passed to onEvent. The last two
 * are turned into push_msg or push_group_msg calls, after dropping messages sent by the current
 * user. Each callback walks the listeners in registration order, and the message callbacks (not
 * the note ones) then call reportReceive. If a listener throws, later listeners are not called and
 * the report is skipped.
 */
package chat.meme.inke.rtm;

import android.text.TextUtils;

import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.netty.msg.DownLinkDatagram;
import chat.meme.inke.netty.receiver.NettyReceiver;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.logagent.KibanaLogAgent;

import com.facebook.thrift.TException;
import com.google.gson.reflect.TypeToken;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import logging.Logger2;
import app.netty.handler.NettyMessageDispatcher;
import push.PushListener;

public class RtmMessageDispatcher extends PushListener implements NettyReceiver, Observer<List<ChatRoomMessage>> {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile RtmMessageDispatcher instance;

    /**
     * Copy-on-write list: each dispatch loop iterates a snapshot, so a listener added or removed
     * during a callback takes effect only from the next callback.
     */
    private final List<PushListener> listeners = new CopyOnWriteArrayList<>();

    /**
     * Lazily creates the single instance; the second null check inside the lock keeps two racing
     * threads from both constructing one.
     */
    public static RtmMessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (RtmMessageDispatcher.class) {
                if (instance == null) {
                    instance = new RtmMessageDispatcher();
                }
            }
        }
        return instance;
    }

    @Override
    public void bye() throws TException {
        for (PushListener listener : listeners) {
            listener.bye();
        }
    }

    @Override
    public void msg_receipt(long syncKey, long msgSeq, byte clientState) throws TException {
        for (PushListener listener : listeners) {
            listener.msg_receipt(syncKey, msgSeq, clientState);
        }
    }

    @Override
    public void kickout() throws TException {

    }

    @Override
    public void push_broadcast_msg(long senderUid, byte msgType, String msgBody, long msgSeq, int timestamp) throws TException {
        for (PushListener listener : listeners) {
            listener.push_broadcast_msg(senderUid, msgType, msgBody, msgSeq, timestamp);
        }

        // Broadcasts carry no group, so -1 is passed and reportReceive treats the message as
        // belonging to the current stream.
        reportReceive(msgType, senderUid, msgSeq, -1, msgBody);
    }

    @Override
    public void push_broadcast_note(long senderUid, byte noteType, String noteContent, int timestamp) throws TException {
        for (PushListener listener : listeners) {
            listener.push_broadcast_note(senderUid, noteType, noteContent, timestamp);
        }
    }

    @Override
    public void push_group_msg(long groupID, long senderUid, byte msgType, String msgBody, long msgSeq, int timestamp) throws TException {
        // reportReceive takes the sender, message id and group id in a different order.
        for (PushListener listener : listeners) {
            listener.push_group_msg(groupID, senderUid, msgType, msgBody, msgSeq, timestamp);
        }
        reportReceive(msgType, senderUid, msgSeq, groupID, msgBody);
    }

    @Override
    public void push_group_note(byte noteType, long groupID, long senderUid, String noteContent, int timestamp) throws TException {
        for (PushListener listener : listeners) {
            listener.push_group_note(noteType, groupID, senderUid, noteContent, timestamp);
        }
    }

    @Override
    public void push_msg(long senderUid, byte msgType, String msgBody, long msgSeq, int timestamp) throws TException {

        // message type 115 triggers a reload of the personal info
        switch (msgType) {
            case 115: {
                // The reload starts before any listener sees the message.
                PersonalInfoHandler.loadUserInfo(true);
            }
        }

        for (PushListener listener : listeners) {
            listener.push_msg(senderUid, msgType, msgBody, msgSeq, timestamp);
        }

        reportReceive(msgType, senderUid, msgSeq, -1, msgBody);
    }

    @Override
    public void push_msgs(List<Long> receiverList, long senderUid, byte msgType, String msgBody, long msgSeq, int timestamp) throws TException {
        for (PushListener listener : listeners) {
            listener.push_msgs(receiverList, senderUid, msgType, msgBody, msgSeq, timestamp);
        }
        // Reported once per call, not once per entry in receiverList.
        reportReceive(msgType, senderUid, msgSeq, -1, msgBody);
    }

    @Override
    public void push_note(byte noteType, long senderUid, String noteContent, int timestamp) throws TException {
        for (PushListener listener : listeners) {
            listener.push_note(noteType, senderUid, noteContent, timestamp);
        }
    }

    @Override
    public void push_notes(List<Long> receiverList, byte noteType, long senderUid, String noteContent, int timestamp) throws TException {
        for (PushListener listener : listeners) {
            listener.push_notes(receiverList, noteType, senderUid, noteContent, timestamp);
        }
    }

    @Override
    public void user_status(Map<Long, Boolean> map) throws TException {
        for (PushListener listener : listeners) {
            listener.user_status(map);
        }
    }

    /**
     * Synchronized so the contains check and the add happen as one step; registering an equal
     * listener again only logs a debug line and keeps a single entry.
     */
    public synchronized void addListener(PushListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        } else {
            Logger2.debug("RTM dup registerListener: %s", listener.toString());
        }
    }

    public synchronized void removeListener(PushListener listener) {
        listeners.remove(listener);
    }

    @Override
    public TypeToken getTypeToken() {
        // Type resolution and the Netty paths without a datagram are handed to
        // NettyMessageDispatcher, with this dispatcher as the target.
        return NettyMessageDispatcher.createMessageType(this);
    }

    @Override
    public void onReceiveNettyObj(Object msg, String room, int msgType, long optimizeGroupIdUnique) {
        NettyMessageDispatcher.dispatchMessage(this, msg, room, msgType, optimizeGroupIdUnique);
    }

    @Override
    public void onReceiveNettyText(String msg, String room, int msgType, long optimizeGroupIdUnique) {
        NettyMessageDispatcher.dispatchEvent(this, msg, room, msgType, optimizeGroupIdUnique);
    }

    @Override
    public void onReceiveNettyText(String msg, String room, int msgType, long optimizeGroupIdUnique, DownLinkDatagram datagram) {
        // Without a datagram there is no sender or datagram type to route on, so the text is
        // ignored.
        if (null == datagram) {
            return;
        }

        // Type 11 goes to push_msg and type 10 to push_group_msg; other types, and datagrams whose
        // sid equals the current uid, are dropped. Example: type 10, group 88, sid 42 and own uid
        // 7 calls push_group_msg(88, 42, rtm_type, msg, rtm_mid, sendTime).
        if (datagram.getType() == 11 && datagram.getSid() != UserManager.getUid()) {
            try {
                // getSendTime is narrowed to int for the timestamp parameter; any Exception from
                // the listeners is printed and not rethrown.
                push_msg(datagram.getSid(), datagram.rtm_type, msg, datagram.rtm_mid, (int) datagram.getSendTime());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (datagram.getType() == 10 && datagram.getSid() != UserManager.getUid()) {
            try {
                push_group_msg(datagram.getGroupId(), datagram.getSid(), datagram.rtm_type, msg,
                        datagram.rtm_mid,
                        (int) datagram.getSendTime());
            } catch (TException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onEvent(List<ChatRoomMessage> messages) {
        if (messages == null || messages.isEmpty()) {
            return;
        }

        for (ChatRoomMessage message : messages) {
            if (message.getMsgType() != MsgTypeEnum.custom) continue;
            NeteaseRtmAttachment attachment = (NeteaseRtmAttachment) message.getAttachment();
            // When getAttachment returns null, the raw attachment string is parsed as JSON; a
            // parse failure leaves attachment null, so the message is skipped below.
            if (null == attachment) {
                String attachStr = message.getAttachStr();
                if (!TextUtils.isEmpty(attachStr)) {
                    try {
                        attachment = JsonUtils.fromJsonString(attachStr, NeteaseRtmAttachment.class);
                    } catch (Exception e) {
                        // no-ops
                    }
                }
            }
            // Messages sent by the current user are skipped, as on the Netty path.
            if (null == attachment || attachment.sid == UserManager.getUid()) {
                continue;
            }
            try {
                // Every chat room message is dispatched as a group message, with mtype narrowed to
                // byte and sendTime to int; exceptions are swallowed so one failing message does
                // not stop the rest of the batch.
                push_group_msg(attachment.groupId, attachment.sid, (byte) attachment.mtype, attachment.message,
                        attachment.mid, (int) attachment.sendTime);
            } catch (Exception e) {
                // no-ops
            }
        }
    }

    /**
     * Counts msgType on RtmRoomManager's tracker on every call, and sends an rtm.recv event only
     * when the message fails a check. A groupId of zero or less means no group and always counts
     * as the current stream.
     */
    private void reportReceive(byte msgType, long sid, long mid, long groupId, String s) {
        long curLiveId = RtmRoomManager.getStreamId();

        boolean sameLive = true;
        if (groupId > 0 && groupId != curLiveId) {
            sameLive = false;
        }

        boolean hasMessage = !TextUtils.isEmpty(s);

        boolean typeOK = true;
        Map<String, String> logExtras = new HashMap<>();
        if (!isValidMsgType(msgType)) {
            typeOK = false;
        }

        // Example: groupId 5 while stream 7 is current, an empty body and type 101 give status
        // "failure,empty-msg,msgLiveId-5-curLiveId-7", with mtype "101" and group-id "5".
        if (hasMessage && sameLive && typeOK) {
            logExtras.put("status", "success");
        } else {
            String state = "failure";

            if (!hasMessage) {
                state += ",empty-msg";
            }

            if (!sameLive) {
                state += ",msgLiveId-" + groupId + "-curLiveId-" + curLiveId;
            }

            if (!typeOK) {
                state += ",mtype-" + msgType;
            }
            logExtras.put("status", state);
            logExtras.put("mtype", String.valueOf(msgType));
            // A message without a group reports the current stream id as its group.
            logExtras.put("group-id", (groupId > 0 ? String.valueOf(groupId) : String.valueOf(curLiveId)));
            logExtras.put("from-id", String.valueOf(sid));
            logExtras.put("to-id", String.valueOf(UserManager.getUid()));
            logExtras.put("mid", String.valueOf(mid));

            KibanaLogAgent.getInstance().track("rtm.recv", null, logExtras);
        }
        // The tracker is incremented whether the checks passed or failed.
        RtmRoomManager.getTracker().increment(msgType);
    }

    // message types whose delivery is reported as a success
    private boolean isValidMsgType(int type) {
        // Accepted types are 120, 61 to 64, and 101 to 109. Any other value, including a negative
        // byte widened to int, returns false and adds ",mtype-<type>" to the failure status.
        switch (type) {
            case 120:
            case 61:
            case 62:
            case 63:
            case 64:
                return true;
        }

        switch (type) {
            case 101:
            case 102:
            case 103:
            case 104:
            case 105:
            case 106:
            case 107:
            case 108:
            case 109:
                return true;
        }

        return false;
    }
}
