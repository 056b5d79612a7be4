/*
 * Contract for a broadcast banner: set a callback, show an item via onDataPeek, check whether it
 * is running, and reset it.
 */
package chat.meme.inke.live.broadcast;

import android.view.View;

import chat.meme.inke.rtm.GlobalBroadcast;

public interface BroadcastViewInterface<T extends GlobalBroadcast> {
    public interface BroadcastCallback {
        void onBroadcastClick(View v);
        void onBroadcastFinish();
    }

    void initCallback(BroadcastCallback callback);
    boolean isRunning();
    void onDataPeek(T t);
    void reset();
}
