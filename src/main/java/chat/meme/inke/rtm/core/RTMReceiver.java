/*
 * Defines the message callback contract: a Gson type token for parsing the payload, plus
 * worker-thread callbacks for parsed objects or raw text.
 */
package chat.meme.inke.rtm.core;

import androidx.annotation.WorkerThread;

import com.google.gson.reflect.TypeToken;

public interface RTMReceiver<T> {

    TypeToken<T> getTypeToken();

    @WorkerThread
    void onReceiveRtmObj(T obj, String uId, int sender, long peerId);

    @WorkerThread
    void onReceiveRtmText(String text, String uId, int sender, long peerId);

}
