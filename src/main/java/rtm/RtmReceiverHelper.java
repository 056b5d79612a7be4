/*
 * Static hooks for an RTMReceiver. getTypeToken returns null for every receiver. The two dispatch
 * methods are marked for worker threads and do nothing with their arguments.
 */
package rtm;

import androidx.annotation.WorkerThread;

import chat.meme.inke.rtm.core.RTMReceiver;

import com.google.gson.reflect.TypeToken;

public final class RtmReceiverHelper<T> {
    public static TypeToken getTypeToken(RTMReceiver receiver) {
        return null;
    }

    @WorkerThread
    public static void dispatchMessage(RTMReceiver receiver, Object event, String oriBody, int line, long timestamp) {

    }

    @WorkerThread
    public static void dispatchEvent(RTMReceiver receiver, String channelId, String type, int line, long timestamp) {

    }
}
