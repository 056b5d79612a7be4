/*
 * Routes incoming datagrams to receivers registered by message type and by the action taken from
 * the JSON body, through one lazily created shared instance. Registrations live in a two-level map
 * guarded by a fair lock. onReceiveMsg checks the type under that lock, copies the matching
 * receiver sets, and then calls the receivers outside the lock. Each receiver gets either the body
 * parsed by Gson into its own TypeToken type or the raw text. Receivers added with
 * addAnyActionReceiver hear every action of their type, after the action-specific ones.
 * removeReceiver drops a receiver from every type and action at once.
 */
package app.netty.dispatch;

import android.text.TextUtils;
import android.util.ArrayMap;

import chat.meme.inke.netty.NettyMessageListener;
import chat.meme.inke.netty.msg.DownLinkDatagram;
import chat.meme.inke.netty.receiver.NettyReceiver;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import logging.Logger2;
import json.ActionJsonParser;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.locks.ReentrantLock;

public class NettyMessageDispatcher implements NettyMessageListener {
    private static NettyMessageDispatcher instance;
    /**
     * Maps message type to action to receivers, and the "ANY_ACTION" key holds catch-all
     * receivers. The sets are HashSets, so registering the same receiver twice under one type and
     * action keeps one entry.
     */
    private final ArrayMap<Integer, ArrayMap<String,Set<NettyReceiver<?>>>> receiversByType = new ArrayMap<>();
    /**
     * Guards receiversByType, because ArrayMap is not thread-safe; fairness hands the lock to
     * waiting threads in arrival order.
     */
    private final ReentrantLock lock = new ReentrantLock(/*fair*/ true);

    private final Gson gson = new Gson();

    private NettyMessageDispatcher() {
    }

    /**
     * Creates the type map and the action set on first use, then adds the receiver to the set.
     */
    private void putReceiver(int mType, String action, NettyReceiver<?> l, ArrayMap<Integer, ArrayMap<String,Set<NettyReceiver<?>>>> map) {
        ArrayMap<String, Set<NettyReceiver<?>>> first = map.get(mType);
        if (first == null) {
            first = new ArrayMap<>();
            map.put(mType, first);
        }

        Set<NettyReceiver<?>> second = first.get(action);
        if (second == null) {
            second = new HashSet<>();
            first.put(action, second);
        }

        second.add(l);
    }

    /**
     * Calls each receiver in the collection, and does nothing when the collection is null or
     * empty. A receiver with a TypeToken gets the body parsed by Gson into that type, so the body
     * is parsed once per such receiver. Any other receiver gets the raw string, plus the datagram
     * only when msg.source equals "rtm".
     */
    private void dispatchToReceivers(Collection<NettyReceiver<?>> receivers, String objStr, String action, int mType, long groupId, DownLinkDatagram msg) {
        if (receivers != null && receivers.size() > 0) {
            for (NettyReceiver<?> receiver : receivers) {
                try {
                    TypeToken<?> typeToken = receiver.getTypeToken();
                    if (typeToken != null) {
                        Object parsed = gson.fromJson(objStr, typeToken.getType());
                        ((NettyReceiver) receiver).onReceiveNettyObj(parsed, action, mType, groupId);
                    } else {
                        String source = msg.source;
                        if (source != null && TextUtils.equals(source,"rtm")) {
                            receiver.onReceiveNettyText(objStr, action, mType, groupId, msg);
                        } else {
                            receiver.onReceiveNettyText(objStr, action, mType, groupId);
                        }
                    }
                } catch (Exception e) {
                    // Exceptions are caught per receiver, so a parse failure or a throwing
                    // receiver is logged and the remaining receivers are still called.
                    Logger2.error(e,"Failed when dispatchMsg() %s ", objStr);
                }
            }
        }
    }

    /**
     * Copies the receivers stored under the type and action while holding the lock, or null.
     */
    private Set<NettyReceiver<?>> snapshotReceivers(int mType, String action) {
        lock.lock();
        try {
            ArrayMap<String, Set<NettyReceiver<?>>> receivers = receiversByType.get(mType);
            Set<NettyReceiver<?>> set = receivers == null ? null : receivers.get(action);
            return set == null ? null : new HashSet<>(set);
        } finally {
            lock.unlock();
        }
    }

    public static NettyMessageDispatcher getInstance() {
        if (instance == null) {
            synchronized (NettyMessageDispatcher.class) {
                if (instance == null) {
                    instance = new NettyMessageDispatcher();
                }
            }
        }
        return instance;
    }

    /**
     * Removes the receiver from every action set under every type. Sets left empty are dropped,
     * then types left with no actions, which keeps the empty-type check in onReceiveMsg accurate.
     * Removal goes through the iterators so the maps can change while they are being walked.
     */
    private void removeFromMap(NettyReceiver<?> listener, ArrayMap<Integer, ArrayMap<String, Set<NettyReceiver<?>>>> map) {
        for (Iterator<ArrayMap<String, Set<NettyReceiver<?>>>> it = map.values().iterator();
             it.hasNext();) {
            ArrayMap<String, Set<NettyReceiver<?>>> sub = it.next();
            if (sub == null) {
                continue;
            }

            for (Iterator<Set<NettyReceiver<?>>> sit = sub.values().iterator();
                 sit.hasNext();) {
                Set<NettyReceiver<?>> set = sit.next();
                if (set == null) {
                    continue;
                }

                set.remove(listener);
                if (set.isEmpty()) {
                    sit.remove();
                }
            }

            if (sub.isEmpty()) {
                it.remove();
            }
        }
    }

    public void addReceiver( int mType,String action, NettyReceiver<?> receiver) {
        try {
            lock.lock();
            putReceiver(mType, action, receiver, receiversByType);
        } finally {
            lock.unlock();
        }
    }

    public void removeReceiver(NettyReceiver<?> receiver) {
        try {
            lock.lock();
            removeFromMap(receiver, receiversByType);
        } finally {
            lock.unlock();
        }
    }


    @Override
    public void onReceiveMsg(DownLinkDatagram msg) {
        int mType = msg.getMType();
        lock.lock();
        try {
            // This check runs under the lock: a type with no registered receivers returns before
            // the body is read or parsed.
            ArrayMap<String, Set<NettyReceiver<?>>> receivers = receiversByType.get(mType);
            if (receivers == null || receivers.size() <= 0) {
                return;
            }
        } finally {
            lock.unlock();
        }

        try {
            String objStr = msg.getBodyString();
            String action = ActionJsonParser.extractAction(objStr);

            // Snapshots let the receivers run outside the lock, so a callback may add or remove
            // receivers without changing the set being iterated.
            Set<NettyReceiver<?>> anyReceivers = snapshotReceivers(mType, "ANY_ACTION");

            // Action-specific receivers run first, then the any-action ones. For example, with
            // receivers under (3, "gift") and (3, "ANY_ACTION"), an action of "gift" reaches both
            // groups in that order. "chat" finds no set and reaches only the any-action group, as
            // does a null action from extractAction.
            if (action != null) {
                Set<NettyReceiver<?>> actionSpecific = snapshotReceivers(mType, action);
                dispatchToReceivers(actionSpecific, objStr, action, mType, msg.getGroupId(), msg);
            }

            dispatchToReceivers(anyReceivers, objStr, action, mType, msg.getGroupId(), msg);
        } catch (Exception e) {
            // A failure while reading the body or extracting the action ends dispatch of this
            // message and is logged with its type.
            Logger2.error(e, "Failed when onReceiveMsg() type %d ", mType);
        }
    }

    /**
     * Registers under the "ANY_ACTION" key, so the receiver hears every message of this type; a
     * receiver also registered under a specific action is called twice for that action.
     */
    public void addAnyActionReceiver(int mType, NettyReceiver<?> receiver) {
        addReceiver(mType, "ANY_ACTION", receiver);
    }
}
