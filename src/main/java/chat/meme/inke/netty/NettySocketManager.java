/*
 * Keeps one process-wide Netty socket client and the set of live-room groups joined over it.
 * joinGroup registers a room under a time-based join key, then either writes an auth packet on the
 * open channel or builds and starts a new client. Once that client reports a connection, the
 * internal down-link listener tries to re-send auth for every registered room with a fresh mid.
 * Three maps tie a room together: join key to room model, mid to join key, and mType to join key,
 * so server replies (keyed by mid) and outgoing messages (keyed by mType) can find their room.
 * Listener sets live on the manager and are copied onto each new client, and disconnect drops the
 * client and builder but keeps the rooms registered.
 */
package chat.meme.inke.netty;

import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;

import app.netty.dispatch.DownLinkHeader;
import app.netty.dispatch.NettySocketRoomModel;
import app.scheduler.Schedulers;
import app.util2.UiUtil;

import chat.meme.inke.log.IKibana;
import chat.meme.inke.netty.msg.UpLinkAuth;
import chat.meme.inke.netty.msg.UpLinkBase;
import chat.meme.inke.netty.msg.UpLinkDatagram;
import chat.meme.inke.netty.msg.UpLinkLeaveGroup;
import chat.meme.inke.netty.msg.UpLinkRtmDatagram;

import com.fenvonor.meme.common.BaseApplication;

import logging.Logger2;

import io.netty.channel.Channel;
import io.netty.channel.ChannelOutboundInvoker;
import io.netty.util.concurrent.Future;

import logging.KibanaFactory;

import java.util.Collection;
import java.util.Iterator;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.Observable;
import rx.Subscription;
import rx.Subscriber;

import events.CustodyStateEvent;

public class NettySocketManager {

    private static final String TAG = "NettySocketManager";
    /**
     * Seconds to wait before a scheduled reconnect, applied with TimeUnit.SECONDS in
     * scheduleReconnect.
     */
    private static final int RECONNECT_DELAY = 5;
    /**
     * Listener sets are held here rather than only on the client, so each rebuilt client gets them
     * again through the sync methods called in connectInternal; copy-on-write sets tolerate adds
     * and removes while being iterated.
     */
    private final CopyOnWriteArraySet<NettyMessageListener> messageListeners = new CopyOnWriteArraySet<>();
    private final CopyOnWriteArraySet<NettyStatusListener> statusListeners = new CopyOnWriteArraySet<>();
    /**
     * Handed to the client as connection listeners, separately from statusListeners.
     */
    private final CopyOnWriteArraySet<NettyStatusListener> extraStatusListeners = new CopyOnWriteArraySet<>();
    /**
     * Also receives this manager's own downLinkListener, which is added each time the sets are
     * synced.
     */
    private final CopyOnWriteArraySet<NettyDownLinkListener> downLinkListeners = new CopyOnWriteArraySet<>();
    /**
     * Maps a join key to its room parameters; a room stays here until leaveGroup removes it, even
     * across disconnect, so a later connection rejoins it.
     */
    private final ConcurrentHashMap<String, NettySocketRoomModel> roomModels = new ConcurrentHashMap<>();
    /**
     * Maps the mid of the latest auth packet sent for a room to that room's join key; the entry is
     * replaced on each rejoin.
     */
    private final ConcurrentHashMap<String, String> joinKeyByMid = new ConcurrentHashMap<>();
    /**
     * Holds only the most recently joined room per mType, since registerRoom overwrites the entry;
     * used to route outgoing messages.
     */
    private final ArrayMap<Integer, String> joinKeyByMType = new ArrayMap<>();
    /**
     * Serialises the rejoin loop on connect with the error handling in onReadMessage, since both
     * rewrite joinKeyByMid.
     */
    private final ReentrantLock roomLock = new ReentrantLock();
    /**
     * Replaced by initClient and scheduleReconnect and nulled by disconnect; volatile so the
     * executor and timer threads see the current instance.
     */
    private volatile NettySocketClient client;
    /**
     * Server settings from initConfig: body is used as the host, version as the port and action as
     * the auth token; every join path refuses to run while it is missing or incomplete.
     */
    private volatile DownLinkHeader config;
    /**
     * Kept so scheduleReconnect and the custody event can build a fresh client with the same
     * settings; it is null after disconnect, which turns both into no-ops.
     */
    private NettySocketClient.Builder clientBuilder;
    /**
     * Pending reconnect timer; it is cancelled before a new one is scheduled and on disconnect or
     * on a custody-triggered rebuild.
     */
    private Subscription reconnectSubscription;
    /**
     * Supplies renewed tokens and is told when the server reports code 100004; may be null, and
     * every use checks for that.
     */
    private NettyAuthListener authListener;
    /**
     * Reacts to connection state and server replies for the current client; initClient and
     * disconnect detach it from the old client.
     */
    private final NettyDownLinkListener downLinkListener = new NettyDownLinkListener() {

        @Override
        public void onNettyConnected() {
            // rejoin every room with a new mid after reconnecting
            try {
                roomLock.lock();
                if (roomModels.isEmpty()) {
                    return;
                }
                // Each room gets a new auth packet; when a mid comes back, the room's old mid
                // mapping is swapped for the new one so later replies resolve to the same join
                // key.
                final Set<String> joinKeys = roomModels.keySet();
                for (final String joinKey : joinKeys) {
                    final NettySocketRoomModel model = getRoomModel(joinKey);
                    if (model == null) {
                        continue;
                    }
                    final String newMid = retryJoin(model.groupId, model.streamId, model.streamerId, model.mType);
                    // An empty result means no new mid was issued, so the room keeps its old
                    // mapping.
                    if (TextUtils.isEmpty(newMid)) {
                        continue;
                    }
                    final String oldMid = findMidByJoinKey(joinKey);
                    joinKeyByMid.remove(oldMid);
                    joinKeyByMid.put(newMid, joinKey);
                }
            } finally {
                roomLock.unlock();
            }
        }

        @Override
        public void onNettDisConnected() {
            // Clearing the connecting flag makes isConnected report false, which lets a scheduled
            // reconnect go ahead.
            if (client != null) {
                client.setConnecting(false);
            }
        }

        @Override
        public void onReadMessage(final String mid, final int errCode) {
            // Zero needs no action.
            if (errCode == 0) {
                return;
            }
            // Code 100004 goes to the auth listener and changes no room state.
            if (errCode == 100004) {
                if (authListener != null) {
                    authListener.onKickedOut();
                }
                return;
            }
            try {
                roomLock.lock();
                // The reply's mid identifies which join it answers; an unknown mid means no
                // current room owns it.
                final String joinKey = joinKeyByMid.get(mid);
                if (TextUtils.isEmpty(joinKey)) {
                    // For 100002 with an unknown mid the token is renewed, once per registered
                    // room that has a model, but nothing is rejoined; any other code with an
                    // unknown mid is ignored.
                    if (errCode == 100002) {
                        final Set<String> joinKeys = roomModels.keySet();
                        for (final String joinKey0 : joinKeys) {
                            final NettySocketRoomModel model = getRoomModel(joinKey0);
                            if (model == null) {
                                continue;
                            }
                            if (authListener != null) {
                                final String token = authListener.onReNewToken();
                                if (token != null && config != null) {
                                    config.action = token;
                                }
                            }
                        }
                    }
                    return;
                }
                final NettySocketRoomModel model = getRoomModel(joinKey);
                if (model == null) {
                    return;
                }
                // Code 100001 forgets this mid but leaves the room registered, so it is not
                // rejoined here.
                if (errCode == 100001) {
                    joinKeyByMid.remove(mid);
                    return;
                }
                // The token is renewed first, so the rejoin below sends it in userToken.
                if (errCode == 100002) {
                    if (authListener != null) {
                        final String token = authListener.onReNewToken();
                        if (token != null && config != null) {
                            config.action = token;
                        }
                    }
                }
                // Every other nonzero code, and 100002 after renewal, rejoins with a fresh mid and
                // moves the join key onto it.
                final String newMid = retryJoin(model.groupId, model.streamId, model.streamerId, model.mType);
                joinKeyByMid.remove(mid);
                joinKeyByMid.put(newMid, joinKey);
            } finally {
                roomLock.unlock();
            }
        }
    };

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private volatile static NettySocketManager instance;

    private NettySocketManager() {
    }

    public static NettySocketManager getInstance() {
        if (instance == null) {
            synchronized (NettySocketManager.class) {
                if (instance == null) {
                    instance = new NettySocketManager();
                }
            }
        }
        return instance;
    }

    /**
     * 生成mid
     *
     * @return mid
     */
    private String generateMid() {
        // Builds a decimal id from a leading digit 1 to 8 followed by the absolute UUID string
        // hash padded to 15 digits; for example, num 3 and hash 12345 give 3000000000012345, and
        // the id never starts with 0.
        int num = new Random().nextInt(8) + 1;
        int hashCode = UUID.randomUUID().toString().hashCode();
        if (hashCode < 0) {
            hashCode = -hashCode;
        }
        return num + String.format("%015d", hashCode);
    }

    /**
     * 登录群
     *
     * @param groupId    组Id
     * @param streamId   组关联的直播Id
     * @param streamerId 主播Id
     * @param mType      实时通道
     * @return join key
     */
    public String joinGroup(final long groupId, final long streamId, final long streamerId,
                            final int mType) {
        // This is the same validity check as startSocket, plus a non-negative streamerId; on
        // failure no room is registered and an empty join key is returned.
        if (config == null || config.body == null || config.version <= 0 || config.groupId <= 0
                || groupId < 0 || streamId < 0 || streamerId < 0 || TextUtils.isEmpty(config.action)) {
            Logger2.debug("joinNettySocketGroup(%d, %d, %d, %d), parameters are invalid.", groupId, streamId, streamerId, mType);
            return "";
        }
        // With no client, or a client without a channel, a new socket is started and the room is
        // registered under the mid it returns; auth for the room is then sent by onNettyConnected
        // once the client connects.
        if (client == null) {
            return registerRoom(groupId, streamId, streamerId, mType, startSocket(groupId, streamId, streamerId));
        }
        final Channel channel = client.getChannel();
        if (channel == null) {
            return registerRoom(groupId, streamId, streamerId, mType, startSocket(groupId, streamId, streamerId));
        } else {
            // On an open channel the room is registered before the auth packet is written, so a
            // reply to that mid already finds its join key.
            final String mid = generateMid();
            final String joinKey = registerRoom(groupId, streamId, streamerId, mType, mid);
            KibanaFactory.createKibana(TAG).rootSubFlow("joinNettySocketGroup")
                    .rootFlowMsg("groupId = %s, streamId = %s, streamerId = %s, mType = %s, mid = %s, channel = %s",
                            groupId, streamId, streamerId, mType, mid, channel)
                    .send();
            writeAuth(groupId, streamId, streamerId, mType, mid, channel);
            return joinKey;
        }
    }

    /**
     * Writes a non-reconnect auth packet whose userToken joins config.groupId and config.action
     * with a semicolon; for example, 42 and abc give 42;abc. It does nothing without a channel or
     * config.
     */
    private void writeAuth(long groupId, long streamId, long streamerId, int mType, String mid, Channel channel) {
        if (channel == null || config == null) {
            return;
        }
        final UpLinkAuth auth = new UpLinkAuth();
        auth.setGroupId(groupId);
        auth.setStreamId(streamId);
        auth.setStreamerId(streamerId);
        auth.setMType(mType);
        auth.setMid(mid);
        applyBaseInfo(auth, config);
        final UpLinkAuth.AuthData data = new UpLinkAuth.AuthData();
        data.isReconn = false;
        data.userToken = config.groupId + ";" + config.action;
        auth.setData(data);
        channel.writeAndFlush(auth);
    }

    /**
     * 启动NettySocket
     *
     * @param groupId    组Id
     * @param streamId   组关联的直播Id
     * @param streamerId 主播Id
     */
    private String startSocket(long groupId, long streamId, long streamerId) {
        // Returns an empty mid without touching the client when the config is incomplete or the
        // current client still reports connecting.
        if (config == null || config.body == null || config.version <= 0 || config.groupId <= 0
                || groupId < 0 || streamId < 0 || TextUtils.isEmpty(config.action)) {
            Log.w(TAG, "startNettySocket: parameters are invalid");
            KibanaFactory.createKibana(TAG).rootSubFlow("startNettySocket").rootFlowMsg("parameters are invalid").send();
            return "";
        }
        if (isConnected()) {
            Log.w(TAG, "prepareNettySocket: socket already connected.");
            return "";
        }
        KibanaFactory.createKibana(TAG).rootSubFlow("startNettySocket")
                .rootFlowMsg("groupId = %s, streamId = %s, streamerId = %s", groupId, streamId, streamerId)
                .send();
        // This mid is returned to the caller for room registration; no packet is sent with it
        // here.
        final String mid = generateMid();
        clientBuilder = new NettySocketClient.Builder();
        clientBuilder.setReadTimeout(groupId)
                .setConnectTimeout(config.groupId)
                .setWriteTimeout(streamId)
                .setIdleTimeout(streamerId)
                .setHost(config.body)
                .setPort(config.version)
                .setSsl(config.encrypted)
                .setMaxRetries(config.subType)
                .setPingInterval(config.mType);
        // Registers scheduleReconnect as the builder's reconnector; disconnect clears it before
        // dropping the client.
        clientBuilder.setReConnector(this::scheduleReconnect);
        initClient(clientBuilder);
        return mid;
    }

    /**
     * Replaces the current client: the old one loses its listeners and is disconnected before the
     * new one is built, so its callbacks no longer reach this manager. Connecting runs on the
     * application executor rather than the caller's thread, and a null builder does nothing.
     */
    private void initClient(NettySocketClient.Builder builder) {
        if (builder == null)
            return;
        final NettySocketClient oldClient = client;
        if (oldClient != null) {
            oldClient.clearListeners();
            oldClient.removeDownLinkListener(downLinkListener);
            oldClient.disconnect();
        }
        client = builder.build();

        BaseApplication.getInstance().getInjector().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                connectInternal();
            }
        });
    }

    /**
     * Called from the leave packet's write future; onLeaveSuccess runs only when the write
     * succeeded, and a failure is only logged.
     */
    private static void notifyLeaveResult(NettyLeaveListener nettyLeaveListener, Future future) throws Exception {
        if (future.isSuccess() && nettyLeaveListener != null) {
            nettyLeaveListener.onLeaveSuccess();
        }
        KibanaFactory.createKibana(TAG)
                .rootSubFlow("leaveNettySocketGroup")
                .detailSubFlow("leaveGroupCallback").rootFlowResult(future.isSuccess() + "")
                .send();
    }

    /**
     * Cancels any pending timer, then after RECONNECT_DELAY seconds on the computation scheduler
     * builds a fresh client from clientBuilder and connects it on that thread. The attempt is
     * dropped when there is no network, when the client still reports connecting, or when
     * disconnect has cleared the builder.
     */
    private void scheduleReconnect() {
        unsubscribeQuietly(reconnectSubscription);
        reconnectSubscription = Observable.timer(RECONNECT_DELAY, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.computation())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onNext(Long aLong) {
                        if (!UiUtil.isNetworkConnected()) {
                            return;
                        }
                        if (isConnected()) {
                            Log.w(TAG, "prepareNettySocket: socket already connected.");
                            return;
                        }
                        if (clientBuilder == null) {
                            return;
                        }
                        client = clientBuilder.build();
                        connectInternal();
                    }

                    @Override
                    public void onError(Throwable e) {
                        Log.e(TAG, "onError: ", e);
                        KibanaFactory.createKibana(TAG)
                                .rootSubFlow("startNettySocket()->onReConnect()->onError()")
                                .addExceptionInfo(e)
                                .send();
                    }

                    @Override
                    public void onCompleted() {
                    }
                });
    }

    private void syncMessageListeners() {
        if (client != null) {
            client.addMessageListeners(messageListeners);
        }
    }

    /**
     * Adds this manager's own listener to the shared set on every sync, so each later client also
     * reports to it; the set ignores the duplicate.
     */
    private void syncDownLinkListeners() {
        if (client != null) {
            downLinkListeners.add(downLinkListener);
            client.addDownLinkListeners(downLinkListeners);
        }
    }

    private void syncExtraStatusListeners() {
        if (client != null) {
            client.addConnectionListeners(extraStatusListeners);
        }
    }

    private void syncStatusListeners() {
        if (client != null) {
            client.addStatusListeners(statusListeners);
        }
    }

    /**
     * Joins with streamerId 0, which passes joinGroup's non-negative check.
     */
    public String joinGroupWithoutStreamerId(long groupId, long streamId, int mType) {
        return joinGroup(groupId, streamId, 0, mType);
    }

    public void setAuthListener(NettyAuthListener listener) {
        this.authListener = listener;
    }

    public void clearAuthListener() {
        this.authListener = null;
    }

    /**
     * Stamps channel, sid and version from this.config's mType, groupId and subType; nothing is
     * set when base or config is null.
     */
    private void applyBaseInfo(UpLinkBase base, DownLinkHeader config) {
        if (base == null || config == null) {
            return;
        }
        base.setChannel(this.config.mType);
        base.setSid(this.config.groupId);
        base.setVersion(this.config.subType);
    }

    private String registerRoom(final long groupId, final long streamId, long streamerId, int mType, String mid) {
        // The join key is the current time in milliseconds as a string, advanced past any key
        // already in use.
        final NettySocketRoomModel model = new NettySocketRoomModel(groupId, streamId, streamerId, mType);
        long time = System.currentTimeMillis();
        String joinKey = String.valueOf(time);
        // putIfAbsent claims the key atomically, so two rooms registered in the same millisecond
        // get keys such as 5000 and 5001.
        while (roomModels.putIfAbsent(joinKey, model) != null) {
            joinKey = String.valueOf(++time);
        }
        // The mid and mType maps point at the same join key; an earlier room with the same mType
        // loses its mType entry here but keeps its model and mid mapping.
        joinKeyByMid.put(mid, joinKey);
        joinKeyByMType.put(mType, joinKey);
        return joinKey;
    }

    /**
     * Finds the index of the first mType entry whose value is joinKey, removes it by that index
     * and returns the removed join key.
     */
    private String removeMType(final String joinKey) {
        final Collection<String> keys = joinKeyByMType.values();
        if (keys != null) {
            final Iterator<String> iterator = keys.iterator();
            int count = 0;
            while (iterator.hasNext()) {
                if (TextUtils.equals(joinKey, iterator.next())) {
                    break;
                }
                count++;
            }
            return joinKeyByMType.removeAt(count);
        }
        return null;
    }

    private void unsubscribeQuietly(Subscription subscription) {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /**
     * Copies every manager-held listener set onto the current client, registers for
     * CustodyStateEvent, then connects; client is read again because disconnect may null it from
     * another thread meanwhile.
     */
    private void connectInternal() {
        if (client != null) {
            syncStatusListeners();
            syncExtraStatusListeners();
            syncMessageListeners();
            syncDownLinkListeners();
            if (!EventBus.getDefault().isRegistered(NettySocketManager.this)) {
                EventBus.getDefault().register(NettySocketManager.this);
            }
            KibanaFactory.createKibana(TAG).rootSubFlow("connectInternal").send();
            if (client != null) {
                client.connect();
            }
        }
    }

    /**
     * Stored on the manager so a rebuilt client receives it too, and added to the current client
     * at once if there is one.
     */
    public void addMessageListener(NettyMessageListener listener) {
        messageListeners.add(listener);
        syncMessageListeners();
    }

    public void addStatusListener(NettyStatusListener listener) {
        statusListeners.add(listener);
        syncStatusListeners();
    }

    public void addExtraStatusListener(NettyStatusListener listener) {
        extraStatusListeners.add(listener);
        syncExtraStatusListeners();
    }

    /**
     * 发送消息
     *
     * @param mType   频道
     * @param message json字符串
     */
    public void sendBizMessage(final int mType, final String message) {
        // Drops the message when there is no client, config, channel or joined room for mType;
        // only the missing-room cases are logged.
        if (client == null || config == null) {
            return;
        }
        final Channel channel = client.getChannel();
        if (channel == null) {
            return;
        }
        // Routes to the latest room joined with this mType; each datagram gets its own fresh mid
        // that is not tracked in joinKeyByMid.
        final String joinKey = getJoinKeyByMType(mType);
        if (TextUtils.isEmpty(joinKey)) {
            Log.e(TAG, "sendBizMessage failed join key is empty.");
            return;
        }
        final NettySocketRoomModel model = getRoomModel(joinKey);
        if (model == null) {
            Log.e(TAG, "sendBizMessage failed NettySocketRoomModel is null.");
            return;
        }
        final UpLinkDatagram datagram = new UpLinkDatagram();
        datagram.setBody(message);
        datagram.setGroupId(model.groupId);
        datagram.setStreamId(model.streamId);
        datagram.setStreamerId(model.streamerId);
        datagram.setMid(generateMid());
        datagram.setMType(model.mType);
        applyBaseInfo(datagram, config);
        channel.writeAndFlush(datagram);
    }

    /**
     * Follows the same routing and drop rules as sendBizMessage, with rtm_mid and rtm_type added
     * to the datagram.
     */
    public void sendRtmMessage(final int mType, final String message,
                               final long rtm_mid, final byte rtm_type) {
        if (client == null || config == null) {
            return;
        }
        final Channel channel = client.getChannel();
        if (channel == null) {
            return;
        }
        final String joinKey = getJoinKeyByMType(mType);
        if (TextUtils.isEmpty(joinKey)) {
            Log.e(TAG, "sendBizMessage failed join key is empty.");
            return;
        }
        final NettySocketRoomModel model = getRoomModel(joinKey);
        if (model == null) {
            Log.e(TAG, "sendBizMessage failed NettySocketRoomModel is null.");
            return;
        }
        final UpLinkRtmDatagram datagram = new UpLinkRtmDatagram();
        datagram.setBody(message);
        datagram.rtm_mid = rtm_mid;
        datagram.rtm_type = rtm_type;
        datagram.setGroupId(model.groupId);
        datagram.setStreamId(model.streamId);
        datagram.setStreamerId(model.streamerId);
        datagram.setMid(generateMid());
        datagram.setMType(model.mType);
        applyBaseInfo(datagram, config);
        channel.writeAndFlush(datagram);
    }

    /**
     * 重新加入群
     *
     * @param groupId    组id
     * @param streamId   直播id
     * @param streamerId 主播id
     * @param mType      实时通道
     * @return mid
     */
    private String retryJoin(final long groupId, final long streamId, final long streamerId, final int mType) {
        // Returns a mid for the caller to map to the room: a fresh one sent in an auth packet when
        // a channel is open, otherwise the result of startSocket, or an empty string when the
        // config is incomplete.
        if (config == null || config.body == null || config.version <= 0 || config.groupId <= 0
                || groupId < 0 || TextUtils.isEmpty(config.action)) {
            Logger2.debug("retryJoinNettySocketGroup(%d, %d, %d, %d), parameters are invalid.", groupId, streamId, streamerId, mType);
            return "";
        }
        if (client == null) {
            return startSocket(groupId, streamId, streamerId);
        }
        final Channel channel = client.getChannel();
        if (channel == null) {
            return startSocket(groupId, streamId, streamerId);
        }
        final String mid = generateMid();
        KibanaFactory.createKibana(TAG).rootSubFlow("retryJoinNettySocketGroup")
                .rootFlowMsg("groupId = %s, streamId = %s, streamerId = %s, mType = %s, mid = %s, channel = %s",
                        groupId, streamId, streamerId, mType, mid, channel)
                .send();
        writeAuth(groupId, streamId, streamerId, mType, mid, channel);
        return mid;
    }

    /**
     * Tears down the connection only when no room is registered; status and extra listeners
     * survive on the manager and are re-added to the next client.
     */
    public void releaseIfIdle() {
        if (roomModels.isEmpty()) {
            messageListeners.clear();
            disconnect();
        }
    }

    /**
     * 离开房间
     */
    public void leaveGroup(String joinKey, NettyLeaveListener nettyLeaveListener) {
        // The room is removed locally before anything is sent, so it is forgotten even when the
        // leave packet cannot be written.
        final IKibana kibana = KibanaFactory.createKibana(TAG);
        kibana.rootSubFlow("leaveNettySocketGroup").rootFlowMsg("joinSocketKey = %s", joinKey);
        final NettySocketRoomModel model = getRoomModel(joinKey);
        if (model == null) {
            kibana.rootFlowResult("failed").detailFlowMsg("NettySocketRoomModel not found").send();
            return;
        }
        roomModels.remove(joinKey);
        try {
            // Exceptions from the mapping cleanup are printed and the leave continues.
            final String mid = findMidByJoinKey(joinKey);
            if (!TextUtils.isEmpty(mid)) {
                final String removedJoinKey = joinKeyByMid.remove(mid);
                kibana.detailFlowMsg("mid = %s, removeMTypeByMid(joinKey = %s), mType = %s",
                        mid, removedJoinKey, removeMType(removedJoinKey));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Without a connection or channel the leave is logged as failed and the listener is never
        // called.
        if (!isConnected()) {
            kibana.rootFlowResult("failed").send();
            return;
        }
        final ChannelOutboundInvoker channelOutboundInvoker = client.getChannel();
        if (channelOutboundInvoker == null) {
            kibana.rootFlowResult("failed");
            kibana.send();
            return;
        }
        final String mid = generateMid();
        final UpLinkLeaveGroup upLinkLeaveGroup = new UpLinkLeaveGroup();
        upLinkLeaveGroup.setGroupId(model.groupId);
        upLinkLeaveGroup.setStreamId(model.streamId);
        upLinkLeaveGroup.setStreamerId(model.streamerId);
        upLinkLeaveGroup.setMType(model.mType);
        upLinkLeaveGroup.setMid(mid);
        applyBaseInfo(upLinkLeaveGroup, config);
        // The listener runs when the write completes; the log below is sent without waiting for
        // it.
        channelOutboundInvoker.writeAndFlush(upLinkLeaveGroup)
                .addListener(future -> notifyLeaveResult(nettyLeaveListener, future));
        kibana.send();
    }

    /**
     * Removing the listener from both the manager set and the current client keeps a later rebuilt
     * client from getting it back.
     */
    public void removeMessageListener(NettyMessageListener listener) {
        messageListeners.remove(listener);
        if (client != null) {
            client.removeMessageListener(listener);
        }
    }

    public void removeStatusListener(NettyStatusListener listener) {
        statusListeners.remove(listener);
        if (client != null) {
            client.removeStatusListener(listener);
        }
    }

    public void removeExtraStatusListener(NettyStatusListener listener) {
        extraStatusListeners.remove(listener);
        if (client != null) {
            client.removeConnectionListener(listener);
        }
    }

    /**
     * Runs on the main thread; an active event cancels any pending reconnect and rebuilds the
     * client from the stored builder, which does nothing after disconnect.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(CustodyStateEvent event) {
        if (event.active) {
            unsubscribeQuietly(reconnectSubscription);
            initClient(clientBuilder);
        }
    }

    /**
     * Clearing the reconnector and cancelling the timer stops a reconnect from reviving the
     * client. The finally block always disconnects and drops the client and builder and
     * unregisters from EventBus, even if listener cleanup throws. Registered rooms are kept, so
     * the next joinGroup starts a socket that rejoins them all.
     */
    public void disconnect() {
        try {
            unsubscribeQuietly(reconnectSubscription);
            if (clientBuilder != null) {
                clientBuilder.setReConnector(null);
            }
            if (client != null) {
                client.clearListeners();
                client.removeDownLinkListener(downLinkListener);
            }
        } catch (Exception e) {
            // ignored, the client is released below
        } finally {
            if (client != null) {
                client.disconnect();
                client = null;
            }
            clientBuilder = null;
            if (EventBus.getDefault().isRegistered(NettySocketManager.this)) {
                EventBus.getDefault().unregister(NettySocketManager.this);
            }
        }

    }

    /**
     * Unlike releaseIfIdle, this disconnects regardless of registered rooms.
     */
    public void reset() {
        messageListeners.clear();
        disconnect();
    }

    /**
     * Scans linearly for the first mid whose join key matches; returns an empty string rather than
     * null when none does.
     */
    public String findMidByJoinKey(String joinKey) {
        if (joinKeyByMid == null || joinKeyByMid.isEmpty()) {
            return "";
        }
        final Set<String> ks = joinKeyByMid.keySet();
        for (final String k : ks) {
            if (TextUtils.equals(joinKeyByMid.get(k), joinKey)) {
                return k;
            }
        }
        return "";
    }

    public NettySocketRoomModel getRoomModel(String joinKey) {
        // The null check matters because ConcurrentHashMap.get throws on a null key.
        if (roomModels.isEmpty() || joinKey == null) {
            return null;
        }
        return roomModels.get(joinKey);
    }

    /**
     * True only while connected and some room is registered for mType.
     */
    public boolean isJoined(int mType) {
        if (!isConnected()) {
            return false;
        }
        return !TextUtils.isEmpty(getJoinKeyByMType(mType));
    }

    /**
     * A config that isSameAs the current one is ignored; otherwise it replaces it, which affects
     * later joins, sends and auth tokens but not the running client's settings.
     */
    public void initConfig(DownLinkHeader config) {
        if (this.config != null && this.config.isSameAs(config)) {
            Log.d(TAG, "initConfig: no changed.");
            return;
        }
        this.config = config;
    }

    /**
     * Reflects the client's connecting flag, which onNettDisConnected clears.
     */
    public boolean isConnected() {
        if (client == null) {
            return false;
        }
        return client.isConnecting();
    }

    /**
     * Returns null when no room holds this mType.
     */
    private String getJoinKeyByMType(int mType) {
        return joinKeyByMType.get(mType);
    }

}
