/*
 * Receives the "youtube_search_operate" push and stores whether video search is enabled, as a
 * boolean preference. Each non-null message is passed through executeInCached to
 * applySearchControl. That method writes "isYoutubeSearchEnabled" as true only when the payload's
 * open field equals 1.
 */
package chat.meme.inke.live.youtube.bizlayer;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.live.core.layer.BaseNettyBizLayer;
import chat.meme.inke.live.youtube.request.YTSearchControl;
import chat.meme.inke.netty.msg.NettyMsgBody;

import com.google.gson.reflect.TypeToken;

import logging.Logger2;

import app.util2.PreferenceStore2;

public class YoutubeSearchBizLayer extends BaseNettyBizLayer<NettyMsgBody<YTSearchControl>> {

    /**
     * The anonymous subclass keeps the generic type NettyMsgBody<YTSearchControl> at runtime;
     * getTypeToken returns this single instance.
     */
    private final TypeToken<NettyMsgBody<YTSearchControl>> typeToken = new TypeToken<NettyMsgBody<YTSearchControl>>() {
    };

    public YoutubeSearchBizLayer(@NonNull FragmentActivity activity) {
        super(activity, Pair.create(-1, "youtube_search_operate"));
    }

    private static void applySearchControl(NettyMsgBody msg, String code) {
        YTSearchControl searchControl = (YTSearchControl) msg.getData();
        if ("youtube_search_operate".equals(code)) {
            // Any open value other than 1, such as 0 or 2, stores false; no other code writes the
            // preference.
            PreferenceStore2.getInstance().putBoolean("isYoutubeSearchEnabled", searchControl.open == 1);
        }
    }

    @Override
    public void onReceiveNettyObj(NettyMsgBody<YTSearchControl> body, String serviceName, int msgType, long packetLen) {
        Logger2.debug("searchBizLayer:" + body + ",action:" + serviceName);

        // Unlike the list layer, there is no cast-activity check here; only null bodies are
        // dropped.
        if (body == null) {
            return;
        }
        executeInCached(() -> applySearchControl(body, serviceName));
    }

    @Override
    public TypeToken<NettyMsgBody<YTSearchControl>> getTypeToken() {
        return typeToken;
    }
}
