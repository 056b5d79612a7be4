/*
 * Singleton that receives RTM pushes, point-to-point through push_msg and group through
 * push_group_msg, and passes each one on twice. First it goes to a TextRTMProcessor built around
 * this manager, which calls back through the Operator methods. Then it goes to registered
 * receivers, looked up by message type and the JSON action field. Messages handed back through
 * enqueueMessage may be word-filtered, are dropped if the RTMFilter rejects them, and are
 * otherwise kept in a bounded history. Change events reach the primary and secondary listeners
 * through a Handler. Room questions are answered by the current LiveRoomListener, or by fixed
 * defaults when none is set.
 */
package chat.meme.inke.rtm;

import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;

import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.live.guest.GuestAnchorInfo;
import chat.meme.inke.manager.SensiWordManager;
import chat.meme.inke.rtm.core.BothReceiver;
import chat.meme.inke.rtm.core.P2PRTMReceiver;
import chat.meme.inke.rtm.core.RTMReceiver;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;

import com.facebook.thrift.TException;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.StringReader;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.ReentrantLock;

import logging.KibanaFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 文本消息管理
 */
public class TextRTMManager extends RtmForwarder implements TextRTMProcessor.Operator {

    /**
     * Created on the first getInstance call, and the thread of that call owns the looper that
     * handler posts to.
     */
    private static TextRTMManager instance;
    private LiveRoomListener liveRoomListener;
    private RTMFilter filter;
    private TextRtmChangedListener primaryListener;
    private TextRtmChangedListener secondaryListener;
    /**
     * History of accepted messages, kept near 200 by addToHistory. It is copy-on-write so
     * listeners can iterate it while pushes append.
     */
    private final CopyOnWriteArrayList<RTMMessage> messages = new CopyOnWriteArrayList<>();
    /**
     * Built with this manager as its Operator, so processor callbacks such as enqueueMessage and
     * getRoomType land back here.
     */
    private final TextRTMProcessor processor = new TextRTMProcessor(this);
    /**
     * The no-argument Handler constructor binds to the looper of the constructing thread, which
     * must have one or construction throws. sendChangedMessage recreates it if it is null.
     */
    private ManagerHandler handler = new ManagerHandler(this);
    /**
     * Null until the first addKickoutListener call.
     */
    private ArrayList<KickoutListener> kickoutListeners;
    /**
     * Group receivers, keyed by message type and then by action string. The action key ANY_ACTION
     * receives every action of its type.
     */
    private final HashMap<Integer, ArrayMap<String, Set<RTMReceiver<?>>>> receiverMap = new HashMap<>();
    /**
     * Same layout as receiverMap, but consulted only for point-to-point pushes.
     */
    private final HashMap<Integer, ArrayMap<String, Set<RTMReceiver<?>>>> p2pReceiverMap = new HashMap<>();
    /**
     * Fair lock guarding both receiver maps during registration, removal and dispatch. Receiver
     * callbacks run while it is held, and because it is reentrant a receiver may register or
     * unregister from inside its callback.
     */
    private final ReentrantLock lock = new ReentrantLock(true);

    private TextRTMManager() {

    }

    /**
     * Carries the raw message as its text, so the crash report shows which payload failed to
     * dispatch.
     */
    private static class RtmDispatchException extends Exception {
        public RtmDispatchException(String message, Throwable ex) {
            super(message, ex);
        }
    }

    /**
     * Creates the type and action levels on demand. The HashSet ignores a second registration of
     * the same receiver under the same type and action, but one receiver may sit under several
     * keys.
     */
    private void addReceiver(int type, String action, RTMReceiver<?> receiver, HashMap<Integer, ArrayMap<String, Set<RTMReceiver<?>>>> map) {
        ArrayMap<String, Set<RTMReceiver<?>>> actionMap = map.get(type);
        if (actionMap == null) {
            actionMap = new ArrayMap<>();
            map.put(type, actionMap);
        }
        Set<RTMReceiver<?>> receivers = actionMap.get(action);
        if (receivers == null) {
            receivers = new HashSet<>();
            actionMap.put(action, receivers);
        }
        receivers.add(receiver);
    }

    /**
     * Removes the receiver from every type and action in the map, then prunes emptied sets and
     * emptied action maps so no empty entries linger. Removal goes through the iterators, which
     * avoids concurrent modification errors.
     */
    private void removeReceiver(RTMReceiver<?> receiver, HashMap<Integer, ArrayMap<String, Set<RTMReceiver<?>>>> map) {
        Iterator<ArrayMap<String, Set<RTMReceiver<?>>>> maps = map.values().iterator();
        while (maps.hasNext()) {
            ArrayMap<String, Set<RTMReceiver<?>>> actionMap = maps.next();
            if (actionMap == null) {
                continue;
            }
            Iterator<Set<RTMReceiver<?>>> receivers = actionMap.values().iterator();
            while (receivers.hasNext()) {
                Set<RTMReceiver<?>> r = receivers.next();
                if (r == null) {
                    continue;
                }
                r.remove(receiver);
                if (r.isEmpty()) {
                    receivers.remove();
                }
            }
            if (actionMap.isEmpty()) {
                maps.remove();
            }
        }
    }

    /**
     * Loops over a snapshot copy, so a receiver that changes registrations during its callback
     * does not disturb the loop. A receiver without a TypeToken gets the raw JSON text; otherwise
     * the text is parsed into its declared type first. An exception from one receiver is logged,
     * and the rest still run.
     */
    private void dispatchMsg(Collection<RTMReceiver<?>> receivers, String msg, String action, int type, long publisherId) {
        if (receivers == null || receivers.size() <= 0) {
            return;
        }

        for (RTMReceiver<?> receiver : new ArrayList<>(receivers)) {
            try {
                TypeToken<?> typeToken = receiver.getTypeToken();
                if (typeToken == null) {
                    receiver.onReceiveRtmText(msg, action, type, publisherId);
                } else {
                    Object parsed = JsonUtils.fromJsonType(msg, typeToken.getType());
                    ((RTMReceiver) receiver).onReceiveRtmObj(parsed, action, type, publisherId);
                }
            } catch (Exception e) {
                KibanaFactory.createKibana("rtm")
                        .rootSubFlow("dispatchMsg")
                        .rootFlowMsg("dispatchMsg(%s, %s, %s, %s)", msg, action, type, publisherId)
                        .rootFlowResult("failed")
                        .addExceptionInfo(e)
                        .send();
            }
        }
    }

    /**
     * The byte type is widened to int for lookup, and Java bytes are signed, so types above 127
     * arrive negative and must be registered with that negative value. Receivers for the exact
     * action are called before ANY_ACTION receivers, so a receiver registered under both gets the
     * message twice.
     */
    private void dispatchToReceivers(long topicUid, byte type, String msg, HashMap<Integer, ArrayMap<String, Set<RTMReceiver<?>>>> map) {
        ArrayMap<String, Set<RTMReceiver<?>>> actionMap = map.get((int) type);
        if (actionMap == null || actionMap.size() <= 0) {
            return;
        }
        try {
            // A message without a string action field yields null, which looks up the null key, so
            // only receivers registered with a null action match.
            String action = parseAction(msg);
            Set<RTMReceiver<?>> receivers = actionMap.get(action);
            Set<RTMReceiver<?>> receivers2 = actionMap.get("ANY_ACTION");
            dispatchMsg(receivers, msg, action, type, topicUid);
            dispatchMsg(receivers2, msg, action, type, topicUid);
        } catch (Exception e) {
            // Parse or lookup failures go both to Crashlytics, wrapped with the payload, and to
            // the rtm log stream; receivers after the failure point are skipped.
            FirebaseCrashlytics.getInstance().recordException(new RtmDispatchException(msg, e));
            KibanaFactory.createKibana("rtm")
                    .rootSubFlow("dispatchToReceivers")
                    .rootFlowMsg("dispatchToReceivers(%s, %s, %s)", topicUid, type, msg)
                    .rootFlowResult("failed")
                    .addExceptionInfo(e)
                    .send();
        }
    }

    /**
     * Streams through the top-level object and returns the first string-valued action field
     * without building the whole tree, skipping every other value. Returns null when there is no
     * string action, e.g. {"action":5}. If the streaming read throws, it falls back to org.json,
     * which returns "" for a missing action and throws JSONException on unparsable input.
     */
    private String parseAction(String input) throws JSONException {
        JsonReader reader = null;
        try {
            reader = new JsonReader(new StringReader(input));
            // Lenient mode accepts loosely formed JSON such as unquoted names or single-quoted
            // strings.
            reader.setLenient(true);
            reader.beginObject();
            while (reader.hasNext()) {
                String name = reader.nextName();
                JsonToken token = reader.peek();
                if ("action".equals(name) && token == JsonToken.STRING) {
                    return reader.nextString();
                } else {
                    reader.skipValue();
                }
            }
        } catch (Throwable e) {
            // Reached only through an exception. Any JSONException thrown here propagates to
            // dispatchToReceivers, which reports it.
            return new JSONObject(input).optString("action");
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (Exception ignored) {
                }
            }
        }
        return null;
    }

    /**
     * 点对点消息
     */
    @Override
    public void push_msg(long toUid, byte type, String data, long msgTime, int rid) throws TException {
        // The parent listener runs first, then the processor, then the receivers, each with the
        // same payload.
        super.push_msg(toUid, type, data, msgTime, rid);


        if (processor != null) {
            processor.dispatchP2PMessage(type, data);
        }
        try {
            lock.lock();
            // Point-to-point receivers always get -1 as publisherId, because no sender id is
            // passed along this path.
            dispatchToReceivers(-1, type, data, p2pReceiverMap);
        } finally {
            lock.unlock();
        }
    }

    /**
     * 讨论组消息
     */
    @Override
    public void push_group_msg(long gid, long fromUid, byte type, String data, long msgTime, int rid) throws
            TException {
        super.push_group_msg(gid, fromUid, type, data, msgTime, rid);

        if (processor != null) {
            // The processor gets both the group id and the sender uid, but the receivers below get
            // the group id as publisherId.
            processor.dispatchMessage(gid, type, data, fromUid);
        }
        try {
            lock.lock();
            dispatchToReceivers(gid, type, data, receiverMap);
        } finally {
            lock.unlock();
        }
    }

    private void addToHistory(RTMMessage message) {
        try {
            // Once the list reaches 200, the oldest 40 are dropped before appending, e.g. 200
            // entries become 161 after this add, and the list then grows back to 200. Listeners
            // are told only of the append, with the new last index.
            if (messages.size() >= 200) {
                messages.subList(0, 40).clear();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        messages.add(message);
        int index = messages.size() - 1;
        // change 1 marks one message appended at index.
        sendChangedMessage(index, 1);
    }

    /**
     * The event is queued on the handler's looper, so listeners run there later rather than on the
     * push thread. If more messages arrive first, the index may no longer point at the same
     * message.
     */
    private void sendChangedMessage(int index, int change) {
        if (handler == null) {
            handler = new ManagerHandler(this);
        }
        Message message = handler.obtainMessage(ManagerHandler.MESSAGE_CHANGED);
        message.arg1 = index;
        message.arg2 = change;
        handler.sendMessage(message);
    }

    @Override
    public boolean dispatchGiftMessage(final GiftSendMessage message) {
        // Reading the field once into a local means a concurrent setLiveRoomListener(null) cannot
        // null it between the check and the call; the other listener-backed methods do the same.
        LiveRoomListener listener = liveRoomListener;
        if (listener != null) {
            return listener.dispatchGiftMessage(message);
        }
        return false;
    }

    @Override
    public int getRoomType() {
        LiveRoomListener listener = liveRoomListener;
        if (listener != null) {
            return listener.getRoomType();
        }
        // Without a room listener the room type is -1.
        return -1;
    }


    @Override
    public UserLiteInfo getCastUserInfo() {
        LiveRoomListener listener = liveRoomListener;
        if (listener != null) {
            return listener.getCastUserInfo();
        }
        return null;
    }

    @Override
    public boolean isCastRoom() {
        LiveRoomListener listener = liveRoomListener;
        if (listener != null) {
            return listener.isCastRoom();
        }
        return false;
    }

    @Override
    public GuestAnchorInfo getGuestInfo() {
        LiveRoomListener listener = liveRoomListener;
        if (listener != null) {
            // The listener's getLandGuestInfo supplies the guest info.
            return listener.getLandGuestInfo();
        }
        return null;
    }

    public void clearMessages() {
        messages.clear();
    }

    /**
     * Applies the sensitive-word filter to the chat content of type 61 messages from other users;
     * the current user's own messages are left as typed. A failure is printed, and the message
     * keeps its content.
     */
    private void decryptMessage(RTMMessage message) {
        try {
            if (message.fromUid != UserManager.getUid() && message.getType() == 61) {
                message.chatContent = SensiWordManager.getInstance().filterSensiWord(message.chatContent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 射入消息
     */
    @Override
    public void enqueueMessage(RTMMessage message, boolean crypt) {

        // Order matters: content is word-filtered before the RTMFilter sees it, so the filter
        // judges the cleaned text. A message the filter rejects is never stored or announced.
        if (message == null) {
            return;
        }

        if (crypt) {
            decryptMessage(message);
        }

        if (filter != null && filter.onFilter(message)) {
            return;
        }

        addToHistory(message);
    }

    @Override
    public void enqueueMessage(RTMMessage message) {
        // This path skips the sensitive-word step.
        enqueueMessage(message, false);
    }

    public void setLiveRoomListener(LiveRoomListener listener) {
        this.liveRoomListener = listener;
    }

    public void setFilter(RTMFilter filter) {
        this.filter = filter;
    }

    /**
     * Returns the live list, not a copy, so callers see later appends and trims.
     */
    public List<RTMMessage> getMessages() {
        return messages;
    }

    public void setSecondaryListener(TextRtmChangedListener secondaryListener) {
        this.secondaryListener = secondaryListener;
    }

    public void setPrimaryListener(TextRtmChangedListener primaryListener) {
        this.primaryListener = primaryListener;
    }

    /**
     * Both listeners receive the same live list, and primary is called before secondary.
     */
    private void notifyMessageChanged(int index, int change) {
        if (primaryListener != null) {
            primaryListener.onMessageChanged(messages, index, change);
        }
        if (secondaryListener != null) {
            secondaryListener.onMessageChanged(messages, index, change);
        }
    }

    /**
     * The first caller's thread must have a looper, because the Handler field is built during
     * construction.
     */
    public static TextRTMManager getInstance() {
        if (instance == null) {
            instance = new TextRTMManager();
        }
        return instance;
    }

    /**
     * Drops pending change and kick-out events and the history, and detaches both change
     * listeners. The room listener, filter, kick-out listeners and receivers stay registered, and
     * the singleton is kept.
     */
    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        clearMessages();

        primaryListener = null;
        secondaryListener = null;
    }

    //=================================================踢人监听======================================================

    private void notifyKickedOut() {
        // Iterates a copy, so a listener may remove itself during the callback.
        if (kickoutListeners != null) {
            for (KickoutListener listener : new ArrayList<>(kickoutListeners)) {
                listener.onKickMeOut();
            }
        }
    }

    public void addKickoutListener(KickoutListener l) {
        if (kickoutListeners == null) {
            kickoutListeners = new ArrayList<>();
        }
        // Duplicates are allowed, so a listener added twice is called twice per kick-out.
        kickoutListeners.add(l);
    }

    public void removeKickoutListener(KickoutListener l) {
        if (kickoutListeners != null) {
            kickoutListeners.remove(l);
        }
    }

    @Override
    public void onKickMeOut() {
        // Posts the event instead of calling listeners directly, so kick-out listeners run on the
        // handler's looper thread.
        handler.sendEmptyMessage(ManagerHandler.MESSAGE_KICKEDOUT);
    }

    public interface KickoutListener {
        void onKickMeOut();
    }

    //========================================== RTM 接收器 ============================================

    public void registerReceiver(int type, String action, RTMReceiver<?> receiver) {
        // A P2PRTMReceiver goes to the point-to-point map, and also to the group map if it is a
        // BothReceiver. Every other receiver goes only to the group map.
        try {
            lock.lock();
            if (receiver instanceof P2PRTMReceiver) {
                addReceiver(type, action, receiver, p2pReceiverMap);
                if (receiver instanceof BothReceiver) {
                    addReceiver(type, action, receiver, receiverMap);
                }
            } else {
                addReceiver(type, action, receiver, receiverMap);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Repeats registerReceiver's type checks, so the receiver leaves every map it was added to,
     * under every type and action.
     */
    public void unregisterReceiver(RTMReceiver<?> receiver) {
        try {
            lock.lock();
            if (receiver instanceof P2PRTMReceiver) {
                removeReceiver(receiver, p2pReceiverMap);
                if (receiver instanceof BothReceiver) {
                    removeReceiver(receiver, receiverMap);
                }
            } else {
                removeReceiver(receiver, receiverMap);
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * 是否有大礼物显示
     *
     * @return true if a great gift is showing now, or false otherwise.
     */
    @Override
    public boolean hasGreatGiftShowing() {
        // False when no room listener is set, as with isShareAwardEnable below.
        LiveRoomListener listener = liveRoomListener;
        return listener != null && listener.hasGreatGiftShowing();
    }

    /**
     * 获取云端控制信息。只用于直播间。
     *
     * @return 云端控制信息，若为null则代表不是从直播间访问的该点
     */
    @Override
    public CloudControlVM getCloudControl() {
        LiveRoomListener listener = liveRoomListener;
        if (listener != null) {
            return listener.getCloudControl();
        }
        return null;
    }

    /**
     * 是否分享获得消息抽奖
     */
    @Override
    public boolean isShareAwardEnable() {
        LiveRoomListener listener = liveRoomListener;
        return listener != null && listener.isShareAwardEnable();
    }

    //===================================================接口============================================================

    public interface LiveRoomListener {
        /**
         * 分发礼物消息
         *
         * @param msg 礼物消息
         */
        default boolean dispatchGiftMessage(GiftSendMessage msg) {
            return false;
        }

        /**
         * 获取房间类型
         *
         * @return 房间类型
         */
        int getRoomType();

        /**
         * 获取主播信息。可能为空
         *
         * @return 主播信息。可能为空
         */
        default UserLiteInfo getCastUserInfo() {
            return null;
        }

        /**
         * @return 当前房间是否为观众直播间
         */
        boolean isCastRoom();

        /**
         * Supplies what the manager returns from getGuestInfo.
         */
        GuestAnchorInfo getLandGuestInfo();

        /**
         * 是否有大礼物正在播放
         *
         * @return 大礼物是否正在播放
         */
        boolean hasGreatGiftShowing();

        /**
         * 获取云端控制信息。只用于直播间。
         *
         * @return 当前所在房间的云端控制信息。可能为空
         */
        default CloudControlVM getCloudControl() {
            return null;
        }

        /**
         * 观众是否允许获得分享抽奖消息
         */
        boolean isShareAwardEnable();
    }

    /**
     * Called on the handler's looper with the live history list, not a snapshot.
     */
    public interface TextRtmChangedListener {
        /**
         * @param messages messages
         * @param index    the index of changed message
         * @param change   the type of changed message
         */
        void onMessageChanged(List<RTMMessage> messages, int index, int change);
    }

    public interface RTMFilter {
        /**
         * 过滤消息
         *
         * @return 返回true则丢弃该消息
         */
        boolean onFilter(RTMMessage m);
    }

    /**
     * Static, and holding the manager only weakly, so queued messages do not keep it alive; once
     * the reference is cleared, events are dropped.
     */
    private static class ManagerHandler extends Handler {

        /**
         * MESSAGE_CHANGED carries the index in arg1 and the change count in arg2;
         * MESSAGE_KICKEDOUT carries no arguments.
         */
        static final int MESSAGE_CHANGED = 0x1;
        static final int MESSAGE_KICKEDOUT = 0x2;
        private final WeakReference<TextRTMManager> managerRef;

        private ManagerHandler(TextRTMManager manager) {
            this.managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MESSAGE_CHANGED:
                    // Exceptions from change listeners are caught and printed, whereas exceptions
                    // from kick-out listeners propagate out of handleMessage.
                    try {
                        TextRTMManager manager = managerRef.get();
                        if (manager != null) {
                            manager.notifyMessageChanged(msg.arg1, msg.arg2);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case MESSAGE_KICKEDOUT:
                    TextRTMManager manager = managerRef.get();
                    if (manager != null) {
                        manager.notifyKickedOut();
                    }
                    break;
            }
        }
    }
}
