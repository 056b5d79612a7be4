/*
 * Layer that listens on both message channels with one set of (type, name) pairs. In its
 * onLiveReady, the RTM parent registers the pairs with TextRTMManager, and this class then
 * registers the same pairs with the Netty dispatcher. Leaving the room or releasing resources
 * removes it from both. Incoming Netty objects, texts and datagrams are handed to the handler-side
 * dispatcher for this layer.
 */
package chat.meme.inke.live.core.layer;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.netty.msg.DownLinkDatagram;
import chat.meme.inke.netty.receiver.NettyReceiver;

import com.google.gson.reflect.TypeToken;

import app.netty.dispatch.NettyMessageDispatcher;


public class BaseNettyAndRtmBizLayer<T> extends BaseRtmBizLayer<T> implements NettyReceiver<T> {
    /**
     * Own copy of the pairs, since the parent keeps its array private.
     */
    private final Pair<Integer, String>[] pairs2;
    /**
     * Used only when no pairs are given: the layer then registers for type -1 with a null name.
     */
    private final int defaultType = -1;
    private final String defaultName = null;

    public BaseNettyAndRtmBizLayer(@NonNull FragmentActivity activity, @NonNull Pair<Integer, String>... pairs) {
        super(activity, pairs);
        pairs2 = pairs;
    }

    @Override
    public void onLiveReady(StreamFeed streamFeed, StreamInfo streamInfo) {
        // super runs first, so RTM registration and the stream fields are in place before the
        // Netty registration.
        super.onLiveReady(streamFeed, streamInfo);

        if (pairs2 == null || pairs2.length == 0) {
            NettyMessageDispatcher.getInstance().addReceiver(defaultType, defaultName, this);
        } else {
        for (Pair<Integer, String> pair : pairs2) {
            NettyMessageDispatcher.getInstance().addReceiver(pair.first, pair.second, this);
            }
        }
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        NettyMessageDispatcher.getInstance().removeReceiver(this);
    }

    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        NettyMessageDispatcher.getInstance().removeReceiver(this);
    }

    @Override
    public TypeToken<T> getTypeToken() {
        return null;
    }

    @Override
    public void onReceiveNettyObj(T obj, String tag, int fanFunction, long uid) {
        app.netty.handler.NettyMessageDispatcher.dispatchMessage(this, obj, tag, fanFunction, uid);
    }

    @Override
    public void onReceiveNettyText(String type, String tag, int fanFunction, long uid) {
        app.netty.handler.NettyMessageDispatcher.dispatchEvent(this, type, tag, fanFunction, uid);
    }

    @Override
    public void onReceiveNettyText(String type, String tag, int fanFunction, long uid, DownLinkDatagram protoData) {
        app.netty.handler.NettyMessageDispatcher.dispatchDatagram(this, type, tag, fanFunction, uid, protoData);
    }

}
