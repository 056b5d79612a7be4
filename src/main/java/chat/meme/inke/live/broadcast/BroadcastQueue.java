/*
 * Queues global broadcast banners and shows them one at a time. Enqueue methods add an item and
 * call showNextBroadcast, which passes the head of the queue to the view registered for its exact
 * class, but only when no view is running; each view then calls back through onBroadcastFinish to
 * pull the next item. Clicks on a shown banner come back through onBroadcastClick. It routes by
 * the view's tag to a stream or a scheme URL, unless the user is the streamer or the target
 * matches pendingId, in which case a notice dialog opens instead. reset clears the queue, the
 * pending id and every view.
 */
package chat.meme.inke.live.broadcast;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.rtm.GameBroadcastActData;
import chat.meme.inke.rtm.GlobalBroadcast;
import chat.meme.inke.rtm.RedPackBroadcast;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;

import app.util2.CollectionUtil;

import logging.Logger2;

import app.liveopen.router.LiveOpenRouter;

import scheme.SchemeRouter;
import scheme.SchemeUri;

import java.util.HashMap;
import java.util.Vector;

public class BroadcastQueue implements BroadcastViewInterface.BroadcastCallback {
    /**
     * Keyed by the broadcast's concrete class, and lookup uses getClass(), so a subclass of a
     * registered type finds no view; the capacity of 2 matches the two types the constructor can
     * register.
     */
    private final HashMap<Class<?>, BroadcastViewInterface> viewsByType = new HashMap<>(2);
    private Vector<GlobalBroadcast> queue = new Vector<>();
    /**
     * Guards against re-entry: if a view's onDataPeek calls onBroadcastFinish synchronously, the
     * nested showNextBroadcast returns at once instead of dequeuing a second item.
     */
    volatile boolean dispatching = false;
    /**
     * Room id whose banner clicks show the ceremony notice instead of opening the stream; reset
     * sets it back to 0.
     */
    private long pendingId;

    /**
     * Either stub may be null, and that type then has no view, so its queued broadcasts are
     * removed and dropped when they reach the head.
     */
    public BroadcastQueue(ViewStub broadcastBtn, ViewStub gamePropViewStub) {
        if (broadcastBtn != null) {
            NormalGlobalBroadcast broadcast = new NormalGlobalBroadcast(broadcastBtn);
            broadcast.initCallback(this);
            viewsByType.put(RedPackBroadcast.class, broadcast);
        }

        if (gamePropViewStub != null) {
            GameGlobalBroadcast gameGlobalBroadcast = new GameGlobalBroadcast(gamePropViewStub);
            gameGlobalBroadcast.initCallback(this);
            viewsByType.put(GameBroadcastActData.GameCastData.class, gameGlobalBroadcast);
        }
    }

    private boolean isAnyViewRunning() {
        for (BroadcastViewInterface broadcast : viewsByType.values()) {
            if (broadcast != null && broadcast.isRunning()) {
                return true;
            }
        }
        return false;
    }

    private void showNextBroadcast() {
        if (dispatching || CollectionUtil.isListEmpty(queue)) {
            return;
        }
        dispatching = true;
        // All views share one queue, so nothing is dequeued while any view is still animating; the
        // item stays at the head until onBroadcastFinish pumps again.
        if (!isAnyViewRunning()) {
            GlobalBroadcast next = queue.remove(0);
            BroadcastViewInterface view = viewsByType.get(next.getClass());
            // An item with no registered view has already been removed, so it is discarded rather
            // than blocking the queue.
            if (view != null)
                view.onDataPeek(next);
        }
        dispatching = false;
    }

    private void showStreamerNoticeDialog(final @NonNull View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage(view.getContext().getString(R.string.act_ceremony_notice_streamer));
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
        builder.show();
    }

    private void showCeremonyNoticeDialog(final @NonNull View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
        builder.setMessage(view.getContext().getString(R.string.act_ceremony_notice));
        builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                try {
                    dialog.dismiss();
                } catch (Exception e) {
                }
            }
        });
        builder.show();
    }

    @Override
    public void onBroadcastClick(View view) {
        // A view with no tag ignores the click, and any exception while routing is logged, not
        // thrown.
        if (view.getTag() != null) {
            try {
                // The streamer always gets the notice dialog, whatever the tag holds.
                if (LiveShowActivity.isStreamer) {
                    // 主播自己拦截弹出
                    showStreamerNoticeDialog(view);
                    return;
                }
                Object no = view.getTag();
                // A Long tag is a room id, and a String tag is a scheme URL.
                if (no instanceof Long) {
                    if (((Long) view.getTag()).equals(pendingId)) {
                        showCeremonyNoticeDialog(view);
                        return;
                    }
                    LiveOpenRouter.openStream(view.getContext(), (Long) view.getTag(), 1003, 0L);
                } else if (no instanceof String) {
                    String urlStr = (String) no;
                    // For a watch-live URL, the id after the scheme prefix is parsed and compared
                    // with pendingId, so a URL pointing at the pending room is blocked the same
                    // way as a Long tag; other URLs go straight to the router.
                    if (urlStr.startsWith(SchemeUri.SCHEMA_WATCH_LIVE.getUri())) {
                        String payload = urlStr.substring(SchemeUri.SCHEMA_WATCH_LIVE.length());
                        long inkeId = Long.valueOf(CommonUtils.parseLongFromString(payload));

                        if (Long.valueOf(inkeId).equals(pendingId)) {
                            showCeremonyNoticeDialog(view);
                            return;
                        }
                    }
                    SchemeRouter.handleUrlOnMain(view.getContext(), urlStr);
                }
            } catch (Exception e) {
                Logger2.error(e);
            }
        }
    }

    /**
     * 添加一条无icon的播报
     * @param second  时长
     */
    public void enqueueText(CharSequence charSequence, String uri, int second, String topusername) {
        // An icon id of -1 marks the broadcast as having no icon.
        enqueueWithIcon(charSequence, uri, second, topusername, -1);
    }

    /**
     * 添加一个带icon的广播
     */
    public void enqueueWithIcon(CharSequence charSequence, String schema, int second, String topusername,@DrawableRes  int iconId) {
        RedPackBroadcast broadcast = new RedPackBroadcast();
        broadcast.grabMessage = charSequence;
        broadcast.schema = schema;
        broadcast.playSeconds = second;
        broadcast.drawableRes = iconId;

        // The title key is kept only when there is a scheme to open.
        if (!TextUtils.isEmpty(schema)) {
            broadcast.targetTitleKey = topusername;
        }

        // Inserted at the head, so these broadcasts jump ahead of items added by enqueue, which
        // appends at the tail.
        queue.add(0, broadcast);

        showNextBroadcast();
    }


    public void enqueue(@NonNull GlobalBroadcast broadcast) {
        queue.add(broadcast);
        showNextBroadcast();
    }

    /**
     * 动画停止后调用, 显示下一个动画
     */
    @Override
    public void onBroadcastFinish() {
        showNextBroadcast();
    }

    /**
     * 重置
     */
    public void reset() {
        pendingId = 0L;
        queue.clear();
        dispatching = false;
        for (BroadcastViewInterface broadcast : viewsByType.values()) {
            if (broadcast != null) broadcast.reset();
        }
    }

    public void setPendingId(long pendingId) {
        this.pendingId = pendingId;
    }

}
