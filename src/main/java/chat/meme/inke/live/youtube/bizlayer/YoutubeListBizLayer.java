package chat.meme.inke.live.youtube.bizlayer;

import liveevents.YoutubeOpenEvent;
import app.youtube.PlayTask;
import app.youtube.YtPlayInfoHolder;

import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import chat.meme.inke.live.core.layer.BaseNettyBizLayer;
import chat.meme.inke.live.youtube.request.YTPlayInfo;
import chat.meme.inke.live.youtube.ui.YTListDialog;
import chat.meme.inke.netty.msg.NettyMsgBody;

import com.google.gson.reflect.TypeToken;

import logging.Logger2;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import playback.model.PlaylistItem;

/**
 * Listens for two server push messages about video playback, turns them into local EventBus
 * events, and opens or closes a video list dialog. The constructor registers both message codes
 * with the base layer. onReceiveNettyObj passes each non-null message to dispatchMessage through
 * executeInCached, unless the activity is a cast activity. dispatchMessage posts a PlayTask for
 * "vod_action" and a YtPlayInfoHolder for either code. The layer registers on EventBus in
 * onActivityStart and unregisters in removeObservers2; while registered, a YoutubeOpenEvent shows
 * the dialog and any PlayTask dismisses it.
 */
public class YoutubeListBizLayer extends BaseNettyBizLayer<NettyMsgBody<YTPlayInfo>> {

    /**
     * The anonymous subclass keeps the full generic type NettyMsgBody<YTPlayInfo> at runtime,
     * which a plain Class object cannot express; getTypeToken always returns this one instance.
     */
    private final TypeToken<NettyMsgBody<YTPlayInfo>> typeToken = new TypeToken<NettyMsgBody<YTPlayInfo>>() {
    };

    /**
     * Created lazily by the first showDialog and reused after that; null until then.
     */
    private YTListDialog dialog;

    public YoutubeListBizLayer(@NonNull FragmentActivity activity) {
        // Each Pair puts -1 with a service name, and dispatchMessage later tells the two messages
        // apart by that name.
        super(activity, Pair.create(-1, "vod_push_process"), Pair.create(-1, "vod_action"));
    }

    private void dismissDialog() {
        // Only a dialog that exists and is showing gets dismissed; the state-loss variant still
        // works after the activity has saved its state.
        if (dialog != null && dialog.isVisible()) {
            dialog.dismissAllowingStateLoss();
        }
    }

    private static void dispatchMessage(NettyMsgBody msg, String code) {

        // Both registered codes are read as YTPlayInfo, matching the type token.
        YTPlayInfo ytPlayInfo = (YTPlayInfo) msg.getData();

        // Only "vod_action" switches the video; "vod_push_process" only updates the holder posted
        // below.
        if ("vod_action".equals(code)) {
            // 切视频
            PlayTask playTask = new PlayTask(new PlaylistItem(ytPlayInfo.youToBeId, ytPlayInfo.youToBeTitle, ytPlayInfo.playPosition), ytPlayInfo);
            // This layer subscribes to PlayTask itself, so while it is registered this post also
            // reaches selectVideo and closes the list dialog.
            EventBus.getDefault().post(playTask);
        }

        // Posted for both codes; when there is a PlayTask, it goes out after that task.
        YtPlayInfoHolder holder = new YtPlayInfoHolder(ytPlayInfo);
        EventBus.getDefault().post(holder);
    }

    private void showDialog() {
        if (dialog == null) {
            dialog = new YTListDialog(activity);
        }
        dialog.show3();
    }

    @Override
    public void onReceiveNettyObj(NettyMsgBody<YTPlayInfo> body, String serviceName, int action, long sequence) {
        Logger2.debug("receiveNettyObj:" + body + ",action:" + serviceName);

        // Cast activities and null bodies are dropped before any work is scheduled.
        if (isCastActivity() || body == null) {
            return;
        }

        // Dispatch is passed to executeInCached rather than run inline, so the posts may come from
        // another thread; the two subscribers here use ThreadMode.MAIN to reach the UI thread.
        executeInCached(() -> dispatchMessage(body, serviceName));
    }

    @Override
    public void onActivityStart() {
        super.onActivityStart();
        // The check lets repeated starts pass, because EventBus throws when the same subscriber
        // registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void removeObservers2() {
        super.removeObservers2();

        // Pairs with onActivityStart; the check makes this a no-op if registration never happened
        // or has already been undone.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Shows the list dialog on the main thread for each YoutubeOpenEvent posted while this layer
     * is registered.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void clickPlay(YoutubeOpenEvent event) {
        showDialog();
    }

    @Override
    public TypeToken<NettyMsgBody<YTPlayInfo>> getTypeToken() {
        return typeToken;
    }

    /**
     * Any PlayTask closes the list dialog, including one posted by this layer or from elsewhere.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void selectVideo(PlayTask playTask) {
        dismissDialog();
    }

}
