/*
 * Times and shows a once-a-day paged dialog in a live room after the viewer has watched long
 * enough. onLiveReady skips the day if a show is already recorded for today. Otherwise it either
 * fetches the config first (no stored period) or waits through scheduleShow. fetchConfig stores
 * the period and schedules again with the fetched config, and handleConfig routes each finished
 * wait to a fetch or a show. Watch time is banked in GlobalBizMgr slot 16, seeded from preference
 * last_merge_dialog_ts and measured from lastResumeTime, and showConfig zeroes it and stamps the
 * day.
 */
package chat.meme.inke.live.pager_dialog;

import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;

import app.scheduler.Schedulers;

import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.bean.response.StreamInfo;
import chat.meme.inke.day_signin.PelraFenManager;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.core.layer.BaseBizLayer;
import chat.meme.inke.live.core.layer.FloatLayer;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.utils.DateUtils2;

import app.pip.util.PipManager;

import app.util2.PreferenceStore2;

import java.util.Iterator;
import java.util.List;

import rx.Subscription;

public class PagerDialogBizLayer extends BaseBizLayer implements FloatLayer {


    /**
     * Start of the current watch interval; the time elapsed since it is added to the banked watch
     * time in scheduleShow and onLeaveRoom.
     */
    private long lastResumeTime = System.currentTimeMillis();
    private PagerDialog dialog;
    private Subscription subscription;
    /**
     * The delayed handleConfig runnable, kept so a reschedule, leaving the room or releasing
     * resources can remove it; it clears itself after running.
     */
    private Runnable pending;
    /**
     * True while this room's watch time counts toward the dialog: set in onLiveReady once today
     * has no show, cleared by showConfig; onLeaveRoom banks elapsed time only while it is true.
     */
    private boolean counting;
    /**
     * Sent with the mergeDialog request: "Sign" when PelraFenManager held dialog info at
     * onLiveReady, otherwise an empty string.
     */
    private String signTag;

    /**
     * A null config means the wait ended before any config was fetched, so the request is made
     * now; a fetched config goes straight to showConfig.
     */
    private void handleConfig(DialogConfig config) {
        if (config == null) {
            fetchConfig();
        } else {
            showConfig(config);
        }
    }

    private void fetchConfig() {
        // Drops any earlier request so only one response can schedule the dialog.
        unsubscribeAll(subscription);
        subscription = ConfigClient.getInstance().mergeDialog(signTag, getUid2(), getStreamId2(), getRoomType()).subscribeOn(Schedulers.computation()).observeOn(Schedulers.computation())
                                   .subscribe(new ResponseSubscriber<DialogConfig>() {
                                       @Override
                                       public void onResponseSucceed(DialogConfig config) {
                                           super.onResponseSucceed(config);
                                           // The response is observed on the computation scheduler
                                           // and may arrive after the room closed or
                                           // picture-in-picture started, so both are checked
                                           // again.
                                           if (!isLifecycleInactive() && !PipManager.getInstance().isPipActive()) {
                                               // watchTimePop is in seconds: 300 becomes 300000 ms.
                                               // It is saved in the preference and in slot 18,
                                               // where onLiveReady finds it next time and waits
                                               // before fetching; here the config is non-null, so
                                               // the wait ends in showConfig.
                                               long merge_period_config = config.watchTimePop * 1000L;
                                               PreferenceStore2.getInstance().putLong("merge_dialog_period_config", merge_period_config);
                                               GlobalBizMgr.getInstance().put(18, merge_period_config);
                                               scheduleShow(merge_period_config, config);
                                           }
                                       }
                                   });
    }

    private void showConfig(final DialogConfig config) {
        if (config != null && !isLifecycleInactive() && !PipManager.getInstance().isPipActive()) {
            // A missing or empty list shows nothing, leaving the day unstamped and the watch time
            // untouched.
            if (config.list != null && !config.list.isEmpty()) {

                // Stops counting, stamps today as shown (preference and slot 17, checked by
                // onLiveReady) and zeroes the banked watch time (preference and slot 16). This
                // happens before filtering, so the day counts as shown even if every entry is
                // removed below.
                counting = false;
                //限制每日弹窗1次
                long cur = System.currentTimeMillis();
                PreferenceStore2.getInstance().putLong("last_show_merge_dialog_ts", cur);
                GlobalBizMgr.getInstance().put(17, cur);
                PreferenceStore2.getInstance().putLong("last_merge_dialog_ts", 0);
                GlobalBizMgr.getInstance().put(16, 0L);

                //新送礼弹窗限制弹出频次
                Iterator<DialogConfig.DialogData> iterator = config.list.iterator();
                while (iterator.hasNext()) {
                    DialogConfig.DialogData data = iterator.next();
                    String code = data.code;
                    if (code != null) {
                        switch (code) {
                            case "GiftGuide":
                                // GiftGuide is dropped in cast activities. Otherwise slot 19 is
                                // read as its last show time (0 when absent or not a Long), and
                                // the entry is dropped if the balance is positive and that time is
                                // at most 48 h (172800000 ms) ago.
                                if (isCastActivity()) {
                                    iterator.remove();
                                } else {
                                    long lastTs = 0;
                                    //获取上次展示该弹窗的时间
                                    Object newGiftGuideTime = GlobalBizMgr.getInstance().get(19);
                                    lastTs = newGiftGuideTime instanceof Long ? (long) newGiftGuideTime : lastTs;
                                    //有钱包余额且两日内展示过，则不再弹出
                                    if (PersonalInfoHandler.getUserInfo().getBalance() > 0 &&
                                            System.currentTimeMillis() - lastTs <= 48 * 60 * 60 * 1000) {
                                        iterator.remove();
                                    }
                                }
                                break;
                            case "SignNewUser":
                                // Clears PelraFenManager's dialog info, as onLiveReady does when
                                // it picks signTag.
                                PelraFenManager.getInstance().setDialogInfo(null);
                                break;
                            default:
                                break;
                        }
                    }
                }
                //判断是否还有弹窗
                if (config.list.isEmpty()) {
                    return;
                }

                //是否是主线程
                Looper looper = Looper.myLooper();
                // myLooper() is null on a thread without a looper, which counts as off the main
                // thread. The fetch callback lands here off the main thread, so the show goes
                // through executeInCached, whose runnable first checks the lifecycle again.
                boolean mainlooper = looper != null && looper == Looper.getMainLooper();
                if (mainlooper) {
                    showDialog(config.list);
                } else {
                    executeInCached(new Runnable() {
                        @Override
                        public void run() {
                            if (isLifecycleInactive()) {
                                return;
                            }

                            showDialog(config.list);
                        }
                    });
                }
            }
        }
    }

    private void showDialog(List<DialogConfig.DialogData> list) {
        if (!shouldBlockDialog()) {
            // showNow adds the fragment synchronously; an exception from it is only printed.
            dialog = new PagerDialog();
            dialog.setDialogs(list);
            try {
                dialog.showNow(getFragmentManager(), "pager dialog");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public PagerDialogBizLayer(@NonNull FragmentActivity activity) {
        super(activity);
    }

    /**
     * The dialog is shown after a post to the main thread: by then the host may be finishing, or
     * picture-in-picture may have started, which drops the dialog like the checks before it.
     */
    private boolean shouldBlockDialog() {
        return isActivityFinished() || PipManager.getInstance().isPipActive();
    }

    /**
     * Remaining wait = period minus watch time so far. Example: period 300000 ms, banked 100000 ms
     * and 20000 ms since lastResumeTime give read 120000, so handleConfig runs in 180000 ms. At 0
     * or less it runs at once.
     */
    private void scheduleShow(long period, DialogConfig config) {
        Object time = GlobalBizMgr.getInstance().get(16);
        long now = System.currentTimeMillis();
        long read;
        // An empty slot 16 means nothing has been banked in this process, so it is seeded from the
        // preference plus the time since lastResumeTime. lastResumeTime then moves to now so that
        // time is not counted twice.
        if (time == null) {
            //App cold launch, load last watch time
            read = PreferenceStore2.getInstance().getLong("last_merge_dialog_ts", 0);
            read += now - lastResumeTime;
            lastResumeTime = now;

            GlobalBizMgr.getInstance().put(16, read);
        } else {
            // Elapsed time is added only to a local copy here; slot 16 itself grows in
            // onLeaveRoom.
            read = (long) time;
            read += now - lastResumeTime;
        }

        long watchTime = period - read;
        if (watchTime > 0) {
            // Only one timer lives at a time: a new schedule replaces the old one.
            if (pending != null) {
                removeRunnables(pending);
            }

            pending = new Runnable() {
                @Override
                public void run() {
                    handleConfig(config);
                    pending = null;
                }
            };
            postDelayed(pending, watchTime);
        } else {
            handleConfig(config);
        }
    }

    @Override
    public void dismiss() {
        // dismissAllowingStateLoss dismisses even after the host has saved its state.
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    @Override
    public void onLeaveRoom() {
        super.onLeaveRoom();
        if (pending != null) {
            removeRunnables(pending);
            pending = null;
        }
        if (subscription != null) {
            unsubscribeAll(subscription);
            subscription = null;
        }
        // Banks the time watched in this room into slot 16 so the next room continues the count;
        // skipped when slot 16 holds no Long.
        if (counting) {
            Object lastTime = GlobalBizMgr.getInstance().get(16);
            if (lastTime instanceof Long) {
                GlobalBizMgr.getInstance().put(16, (long) lastTime + (System.currentTimeMillis() - lastResumeTime));
            }
        }
        if (dialog != null) {
            dialog.dismissAllowingStateLoss();
            dialog = null;
        }
    }

    @Override
    public void onLiveReady(StreamFeed l, StreamInfo r) {
        super.onLiveReady(l, r);

        // Starts a new watch interval for this room.
        lastResumeTime = System.currentTimeMillis();
        {
            //判断今天弹窗是否已经弹出
            long last;
            // Slot 17 caches the last show time; on first use in the process it is loaded from the
            // preference. A show earlier today ends the method, so counting stays false and
            // nothing is scheduled.
            Object lastTime = GlobalBizMgr.getInstance().get(17);
            if (lastTime == null) {
                last = PreferenceStore2.getInstance().getLong("last_show_merge_dialog_ts", 0);
                GlobalBizMgr.getInstance().put(17, last);
            } else {
                last = (Long) lastTime;
            }
            if (DateUtils2.isSameDay(last, System.currentTimeMillis())) {
                return;
            }
        }

        counting = true;
        long period;
        // Slot 18 caches the period in ms, loaded from the preference (default 0) on first use.
        Object periodData = GlobalBizMgr.getInstance().get(18);
        if (periodData == null) {
            period = PreferenceStore2.getInstance().getLong("merge_dialog_period_config", 0);
            GlobalBizMgr.getInstance().put(18, period);
        } else {
            period = (long) periodData;
        }
        if (PelraFenManager.getInstance().getDialogInfo() != null) {
            PelraFenManager.getInstance().setDialogInfo(null);
            signTag = "Sign";
        } else {
            signTag = "";
        }

        // Period 0 means no config has been fetched yet, so the request decides the period.
        // Otherwise wait first with a null config, which makes handleConfig fetch when the wait
        // ends.
        if (period == 0) {
            fetchConfig();
        } else {
            scheduleShow(period, null);
        }
    }

    @Override
    public void onReleaseResource() {
        super.onReleaseResource();
        // Cancels the request and the timer so neither runs after release.
        if (subscription != null) {
            unsubscribeAll(subscription);
        }
        if (pending != null) {
            removeRunnables(pending);
            pending = null;
        }
    }

}
