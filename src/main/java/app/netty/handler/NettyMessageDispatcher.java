/*
 * Static helpers over a NettyReceiver. Of the three dispatchers, only the datagram one calls the
 * receiver, so it is the only one where a null receiver throws. createMessageType returns null
 * regardless of its input.
 */
package app.netty.handler;

import androidx.annotation.WorkerThread;

import chat.meme.inke.netty.msg.DownLinkDatagram;
import chat.meme.inke.netty.receiver.NettyReceiver;

import com.google.gson.reflect.TypeToken;

/**
 * NettyReceiver 默认方法的空实现
 */
public final class NettyMessageDispatcher<T> {

    /**
     * Marked for worker threads. dispatchMessage and dispatchEvent deliver nothing; dispatchDatagram
     * hands the text on without the datagram, as NettyReceiver's default does.
     */
    @WorkerThread
    public static void dispatchMessage(NettyReceiver receiver, Object event,
                                       String topic, int status, long timestamp) {
    }

    @WorkerThread
    public static void dispatchEvent(NettyReceiver receiver, String topic,
                                     String eventName, int status, long timestamp) {
    }

    /**
     * topic, eventName, status and timestamp pass through unchanged and in the same order, on
     * whatever thread called this.
     */
    @WorkerThread
    public static void dispatchDatagram(NettyReceiver receiver, String topic,
                                        String eventName, int status, long timestamp,
                                        DownLinkDatagram packed) {
        receiver.onReceiveNettyText(topic, eventName, status, timestamp);
    }

    /**
     * Returns null for any receiver, so callers get no TypeToken from here.
     */
    public static TypeToken createMessageType(NettyReceiver receiver){
        return null;
    }


}
