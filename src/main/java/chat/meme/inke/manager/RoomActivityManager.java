/*
 * Keeps one room's activity status and countdowns in step with the server and with every bound
 * RtmStatusView. fetchStatus requests room.statusUrl off the main thread; a successful response is
 * cached, pushed into each view and merged into the countdown list. Countdowns run one at a time:
 * refreshCountdown either sets a FlexibleTimer until the next one begins or starts a once-a-second
 * Handler tick that updates each view's time. When a countdown ends, expired entries are dropped
 * and the next one is loaded. Times are adjusted by RtmRoomManager's time offset, and
 * countdownBegin and countdownEnd hold -1 while no countdown is active.
 */
package chat.meme.inke.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.SparseArray;
import android.view.View;

import app.scheduler.Schedulers;
import app.timer.FlexibleTimer;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.LiveRoomActBean;
import chat.meme.inke.bean.response.ActRtmStatusResp;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.rtm.CeremonyInfo;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.view.RtmStatusView;

import app.util2.CollectionUtil;
import logging.Logger2;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;

import okhttp3.Response;

import rx.Observable;
import rx.Subscriber;

public class RoomActivityManager extends RoomIdProvider {
    /**
     * Fixed at construction. bindView may replace room but not this id, which onRoomRefresh and
     * getRoomId use.
     */
    final long roomId;
    Handler handler;
    /**
     * Pending countdowns in merge order; the head entry is the one loadNextCountdown starts.
     */
    ArrayList<ActRtmStatusResp.DataBean.CountdownBean> countdowns = new ArrayList<>();
    /**
     * Milliseconds left in the active countdown, lowered by 1000 on each tick.
     */
    public long remainingMillis = 0;
    private long countdownBegin = -1;
    private long countdownEnd = -1;
    FlexibleTimer countdownTask;
    ActRtmStatusResp statusResp;
    LiveRoomActBean room;
    /**
     * Bound views keyed by their hashCode, as bindView and removeView use.
     */
    public SparseArray<RtmStatusView> statusViews = new SparseArray<RtmStatusView>();
    Activity activity;

    public RoomActivityManager(Activity activity, LiveRoomActBean room, RtmStatusView v) {
        this.roomId = room.id;
        this.activity = activity;
        bindView(room, v);
    }

    public void onRtmMessage(CeremonyInfo info) {
        // Without a cached status, the info triggers a fetch. Otherwise only its localized
        // activity content, when present, is written into the cached data. Each bound view
        // receives the info either way.
        synchronized (this) {
            if (statusResp == null || statusResp.data == null) {
                fetchStatus();
            } else if (null != info.activityContent) {
                statusResp.data.activityContent = info.getLocalizedContent();
            }

            if (!CollectionUtil.isSparseArrayEmpty(statusViews)) {
                for (int i = 0; i < statusViews.size(); i++) {
                    statusViews.valueAt(i).updateCeremonyInfo(info);
                }
            }
        }
    }

    public void onRoomRefresh(long roomId) {
        // Refresh events for other rooms are ignored. The timer and tick Handler are stopped and
        // the active countdown cleared before refetching, so the merged response can start a
        // countdown again. The countdown list itself is kept, and the merge drops repeats.
        if (roomId != this.roomId) {
            return;
        }
        FlexibleTimer.cancelIfPresent(countdownTask);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        synchronized (this) {
            countdownBegin = countdownEnd = -1;
        }
        fetchStatus();
    }

    @Override
    public long getRoomId() {
        return roomId;
    }

    public void removeView(RtmStatusView v) {
        statusViews.delete(v.hashCode());
    }

    private void sendTickMessage(final int i) {
        if (activity == null) {
            return;
        }
        // The tick Handler is created lazily on the UI thread, so it uses the main Looper. Message
        // 0 is a tick and message 1 ends the countdown.
        if (handler == null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler = new Handler(new Handler.Callback() {
                        @Override
                        public boolean handleMessage(Message msg) {
                            // After release clears activity, a late message removes all further
                            // ticks.
                            if (activity == null) {
                                handler.removeCallbacksAndMessages(null);
                                return true;
                            }
                            if (msg.what == 0) {
                                if (remainingMillis <= 0) {
                                    return true;
                                }

                                long offset = RtmRoomManager.getTimeOffset();
                                // The tick period is nudged by the clock offset, clamped to 100 ms
                                // either way: an offset of 250 gives 1100 ms, -40 gives 1000 ms
                                // and -300 gives 900 ms.
                                int delay = offset > 100 ? 100 : (offset < -100 ? -100 : 0);

                                // Refresh text view
                                final long curText = remainingMillis;
                                // The value is copied before the decrement, so the views show the
                                // time as it stood at this tick.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!CollectionUtil.isSparseArrayEmpty(statusViews)) {
                                            for (int j = 0; j < statusViews.size(); j++) {
                                                statusViews.valueAt(j).setTimeView(curText);
                                            }
                                        }
                                    }
                                });

                                remainingMillis -= 1000;
                                if (remainingMillis > 0) {
                                    handler.sendEmptyMessageDelayed(0, 1000 + delay);
                                } else {
                                    // On the last tick, the end message waits only for the
                                    // leftover time. With 400 ms left, the subtraction gives -600,
                                    // so message 1 fires after 400 ms.
                                    handler.sendEmptyMessageDelayed(1, 1000 + remainingMillis);
                                }
                            } else {
                                // Clearing begin and end lets loadNextCountdown accept the next
                                // entry once expired ones are removed.
                                countdownBegin = countdownEnd = -1;
                                hideExpiredCountdowns();
                                loadNextCountdown();
                            }
                            return true;
                        }
                    });
                    handler.sendEmptyMessage(i);
                }
            });
        } else {
            handler.sendEmptyMessage(i);
        }
    }

    private void refreshCountdown() {
        if (activity == null) {
            return;
        }
        long remaining;
        synchronized (this) {
            // Time left until the end, measured from the offset-adjusted current time and stored
            // for the tick Handler.
            remaining = countdownEnd - RtmRoomManager.getTimeOffset() - System.currentTimeMillis();
            remainingMillis = remaining;
        }

        // More time left than the countdown's own length means it has not begun yet. With zero
        // offset, begin 10 s and end 70 s away leave 70000 ms against a 60000 ms span, so a timer
        // waits until begin and then calls refreshCountdown again.
        if (remaining > countdownEnd - countdownBegin) {
            FlexibleTimer.cancelIfPresent(countdownTask);

            countdownTask = new FlexibleTimer(activity, "cutdownStart" + hashCode(), new Runnable() {
                @Override
                public void run() {
                    refreshCountdown();
                }
            });

            synchronized (this) {
                long delay = countdownBegin - (RtmRoomManager.getTimeOffset() + System.currentTimeMillis());
                // If the begin time has already passed, expired entries are removed and the next
                // one is loaded instead of waiting.
                if (delay >= 0) {
                    countdownTask.setDelay(delay)
                            .setObserveScheduler(Schedulers.computation()).start();
                } else {
                    hideExpiredCountdowns();
                    loadNextCountdown();
                }
            }
        } else if (remaining > 0) {
            sendTickMessage(0);
        } else {
            // Countdown already over: move on to the next one
            sendTickMessage(1);
        }
    }

    private void loadNextCountdown() {
        // Starts a countdown only when none is active. The head entry stays in the list until
        // hideExpiredCountdowns removes it after its end time.
        if (countdownBegin < 0 && countdowns.size() > 0) {
            countdownBegin = countdowns.get(0).getBegin();
            countdownEnd = countdowns.get(0).getEnd();
            refreshCountdown();
        }
    }

    private void hideExpiredCountdowns() {
        // Drops every entry whose end is at or before the offset-adjusted current time, then hides
        // each view's time view. Nothing happens when the list is already empty.
        if (!CollectionUtil.isCollectionEmpty(countdowns)) {
            Iterator<ActRtmStatusResp.DataBean.CountdownBean> it = countdowns.iterator();
            while (it.hasNext()) {
                ActRtmStatusResp.DataBean.CountdownBean c = it.next();
                long cur = System.currentTimeMillis() + RtmRoomManager.getTimeOffset();
                if (cur >= c.getEnd()) {
                    it.remove();
                }
            }

            if (!CollectionUtil.isSparseArrayEmpty(statusViews)) {
                int size = statusViews.size();
                for (int i = 0; i < size; i++) {
                    View v = statusViews.valueAt(i).timeView;
                    if (v != null) {
                        v.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Registers the view, then either fetches status when none is cached or fills just this view
     * from the cached response.
     */
    public void bindView(LiveRoomActBean room, RtmStatusView v) {
        this.room = room;
        statusViews.put(v.hashCode(), v);
        if (statusResp == null || statusResp.data == null) {
            fetchStatus();
        } else {
            v.updateActivityStatus(statusResp, room.url);
        }
    }

    /**
     * Clearing activity makes sendTickMessage, refreshCountdown, applyStatus and the tick callback
     * stop acting.
     */
    public void release() {
        FlexibleTimer.cancelIfPresent(countdownTask);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        activity = null;
    }

    public void fetchStatus() {
        Observable.create(new Observable.OnSubscribe<ActRtmStatusResp>() {
            @Override
            public void call(Subscriber<? super ActRtmStatusResp> emitter) {
                try {
                    // This is a blocking request, run on the computation scheduler set below. A
                    // failed HTTP status closes the body and reports the response message as the
                    // error.
                    Response r = ConfigClient.request(NetworkUtils.buildUrl(room.statusUrl));
                    if (r.isSuccessful()) {
                        ActRtmStatusResp s = JsonUtils.fromJsonString(r.body().string(), ActRtmStatusResp.class);
                        emitter.onNext(s);
                        emitter.onCompleted();
                    } else {
                        r.body().close();
                        emitter.onError(new Throwable(r.message()));
                    }
                } catch (Exception e) {
                    emitter.onError(e);
                }
            }
        }).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(new SimpleSubscriber<ActRtmStatusResp>(
                StreamingApplication.getInstance2()) {
            @Override
            public void onNext(ActRtmStatusResp resp) {
                super.onNext(resp);
                // Only a successful response with data replaces the cache; anything else leaves
                // the previous status in place.
                if (resp != null && resp.isSuccess() && resp.data != null) {
                    statusResp = resp;
                    applyStatus(resp);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                Logger2.error(e);
            }
        });
    }

    private void applyStatus(final ActRtmStatusResp resp) {
        // Skipped once the activity is gone or finishing. Views are refreshed on the UI thread,
        // then the response's countdowns are merged.
        if (activity != null && !activity.isFinishing()) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!CollectionUtil.isSparseArrayEmpty(statusViews)) {
                        for (int i = 0; i < statusViews.size(); i++) {
                            statusViews.valueAt(i).updateActivityStatus(resp, room.url);
                            statusViews.valueAt(i).invalidate();
                        }
                    }
                }
            });

            mergeCountdowns(resp.data.countdown);
        }
    }

    private void mergeCountdowns(ArrayList<ActRtmStatusResp.DataBean.CountdownBean> another) {
        // The LinkedHashSet keeps current entries first and drops repeats according to
        // CountdownBean's equality. loadNextCountdown then starts the head only if no countdown is
        // running.
        if (!CollectionUtil.isCollectionEmpty(countdowns) || !CollectionUtil.isCollectionEmpty(another)) {
            LinkedHashSet<ActRtmStatusResp.DataBean.CountdownBean> set = new LinkedHashSet<ActRtmStatusResp.DataBean.CountdownBean>(countdowns);
            if (another != null) {
                set.addAll(another);
            }
            countdowns = new ArrayList<ActRtmStatusResp.DataBean.CountdownBean>(set);
            loadNextCountdown();
        }
    }
}
