/*
 * Worker-thread callbacks for incoming socket messages. Implementers must supply only the
 * four-argument text callback, while the object callback defaults to a no-op and getTypeToken
 * defaults to null.
 */
package chat.meme.inke.netty.receiver;

import androidx.annotation.WorkerThread;

import chat.meme.inke.netty.msg.DownLinkDatagram;

import com.google.gson.reflect.TypeToken;

public interface NettyReceiver<T> {

    default TypeToken<T> getTypeToken() {
        return null;
    }

    @WorkerThread
    default void onReceiveNettyObj(T msg, String room, int msgType, long optimizeGroupIdUnique) {
    }

    @WorkerThread
    default void onReceiveNettyText(String msg, String room, int msgType, long optimizeGroupIdUnique, DownLinkDatagram link) {
        // Drops the datagram, so implementations that ignore it need not override this overload.
        onReceiveNettyText(msg, room, msgType, optimizeGroupIdUnique);
    }

    @WorkerThread
    void onReceiveNettyText(String msg, String room, int msgType, long optimizeGroupIdUnique);
}
