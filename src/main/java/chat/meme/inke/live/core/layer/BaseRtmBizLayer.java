/*
 * Abstract layer that receives RTM text messages through TextRTMManager. Registration follows the
 * Netty layer's pattern: on live-ready, one receiver per pair or a single type and name, then
 * unregistration on leaving or releasing. RtmReceiverHelper supplies the type token and routes
 * parsed objects and raw texts for this layer.
 */
package chat.meme.inke.live.core.layer;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.rtm.TextRTMManager;
import chat.meme.inke.rtm.core.RTMReceiver;

import com.google.gson.reflect.TypeToken;

import rtm.RtmReceiverHelper;

public abstract class BaseRtmBizLayer<T> extends BaseBizLayer implements RTMReceiver<T> {
    private final int type;
    private final String name;
    private final Pair<Integer, String>[] pairs;

    /**
     * A single registration for this type and name.
     */
    public BaseRtmBizLayer(@NonNull FragmentActivity activity, int type, String name) {
        super(activity);
        this.type = type;
        this.name = name;
        pairs = null;
    }

    /**
     * Used by BaseNettyAndRtmBizLayer, which passes the same pairs to the Netty dispatcher.
     */
    public BaseRtmBizLayer(@NonNull FragmentActivity activity, @NonNull Pair<Integer, String>... pairs) {
        super(activity);
        this.type = -1;
        this.name = null;
        this.pairs = pairs;
    }

    @Override
    public void onLiveReady(StreamFeed streamFeed, StreamInfo streamInfo) {
        super.onLiveReady(streamFeed, streamInfo);

        if (pairs == null || pairs.length == 0) {
            TextRTMManager.getInstance().registerReceiver(type, name, this);
        } else {
            for (Pair<Integer, String> pair : pairs) {
                TextRTMManager.getInstance().registerReceiver(pair.first, pair.second, this);
            }
        }
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        TextRTMManager.getInstance().unregisterReceiver(this);
    }

    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        TextRTMManager.getInstance().unregisterReceiver(this);
    }

    @Override
    public TypeToken<T> getTypeToken() {
        return RtmReceiverHelper.getTypeToken(this);
    }

    @Override
    public void onReceiveRtmObj(T obj, String fromId, int rtmProtoType, long timestampInMicroSeconds) {
        RtmReceiverHelper.dispatchMessage(this, obj, fromId, rtmProtoType, timestampInMicroSeconds);
    }

    @Override
    public void onReceiveRtmText(String text, String fromId, int rtmProtoType, long timestampInMicroSeconds) {
        RtmReceiverHelper.dispatchEvent(this, text, fromId, rtmProtoType, timestampInMicroSeconds);
    }
}
