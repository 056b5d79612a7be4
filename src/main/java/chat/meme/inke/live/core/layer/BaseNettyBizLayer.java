/*
 * Layer that receives Netty room messages. When the live room is ready, it registers with the
 * dispatch-side NettyMessageDispatcher, either once for a single type and name or once per pair.
 * It removes itself on leaving the room or releasing resources. Received objects, texts and
 * datagrams go to the handler-side dispatcher of the same simple name, which also builds the type
 * token.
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


public class BaseNettyBizLayer<T> extends BaseBizLayer implements NettyReceiver<T> {
    private final int type;
    private final String name;
    /**
     * Null for the single-type constructor; a null or empty array makes onLiveReady use type and
     * name instead.
     */
    private final Pair<Integer, String>[] pairs;

    /**
     * Registers one receiver for this type and name.
     */
    public BaseNettyBizLayer(@NonNull FragmentActivity activity, int type, String name) {
        super(activity);
        this.type = type;
        this.name = name;
        pairs = null;
    }

    /**
     * Pairs mode: type -1 and a null name are used only if the array is empty.
     */
    @SafeVarargs
    public BaseNettyBizLayer(@NonNull FragmentActivity activity, @NonNull Pair<Integer, String>... pairs) {
        super(activity);
        this.type = -1;
        this.name = null;
        this.pairs = pairs;
    }

    @Override
    public void onLiveReady(StreamFeed streamFeed, StreamInfo streamInfo) {
        // super first, so the stream fields are set before registering.
        super.onLiveReady(streamFeed, streamInfo);

        if (pairs == null || pairs.length == 0) {
            NettyMessageDispatcher.getInstance().addReceiver(type, name, this);
        } else {
            for (Pair<Integer, String> pair : pairs) {
                NettyMessageDispatcher.getInstance().addReceiver(pair.first, pair.second, this);
            }
        }
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        // Removal runs on both exit paths, through the same removeReceiver call.
        NettyMessageDispatcher.getInstance().removeReceiver(this);
    }

    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        NettyMessageDispatcher.getInstance().removeReceiver(this);
    }

    @Override
    public TypeToken<T> getTypeToken() {
        return app.netty.handler.NettyMessageDispatcher.createMessageType(this);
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
