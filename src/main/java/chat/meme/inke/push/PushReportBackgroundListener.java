/*
 * Posts a one-time local notification to a new user some time after the app goes to the
 * background. onBackground checks the new-user state, the in-memory and saved sent flags and the
 * BackgroundPush switch, fetches the delay and message config on the first pass, and posts a
 * FeedQueryTask on the main handler. When the task runs, queryFeed reads the cached hot feed on a
 * computation thread, picks the first live-room entry and calls back on the main thread;
 * showNotification then posts a notification that opens PushDispatchActivity. showNotification
 * marks the push as sent, in memory and in preferences, even when posting throws, and onForeground
 * cancels the pending task only while nothing has been sent.
 */
package chat.meme.inke.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import app.pip.util.BackgroundDetectHelper;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.cynedor.bean.HotFeedBean;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseSubscriber;
import chat.meme.inke.pip.BackgroundDetectManager;
import chat.meme.inke.utils.GA;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.utils.analytics.Analytics;
import app.util2.PreferenceStore2;
import logging.Logger2;
import logging.KibanaFactory;
import rx.android.schedulers.AndroidSchedulers;
import rx.Observable;
import rx.Subscriber;
import app.scheduler.Schedulers;
import scheme.SchemeUri;

import com.chika.live.R;
import com.google.gson.reflect.TypeToken;

import java.util.List;

public class PushReportBackgroundListener implements BackgroundDetectManager.OnBackgroundListener {
    /**
     * Set only by a successful config fetch and reused by later background events, so after a
     * success the config is not requested again by this instance.
     */
    private BackgroundPushConfig backgroundPushConfig;
    /**
     * Each schedule overwrites this field, so onForeground can remove only the latest posted task.
     */
    private Runnable pendingPushTask;
    /**
     * Static and volatile, so every instance and thread sees one flag; it is filled from
     * preferences in onBackground and set in showNotification.
     */
    private static volatile boolean newUserPushSent;
    /**
     * Starts at 1 and grows with each posted notification, so these notifications do not replace
     * one another.
     */
    private int notificationId = 1;

    /**
     * A null config schedules nothing; the delay is widened to long before multiplying, so 30
     * seconds becomes 30000 ms without int overflow.
     */
    private void schedulePushTask(BackgroundPushConfig config) {
        if (config != null) {
            pendingPushTask = new FeedQueryTask(this, config);
            logPushEvent("enqueuePushTask");
            StreamingApplication.mainHandler.postDelayed(pendingPushTask, config.delaySeconds * 1000L);
        }
    }

    /**
     * Scans only sections whose layoutType is "columns" and returns the first non-null ext of an
     * item typed "businessLiveRoom", or null when there is none. A null list throws on size(), and
     * the catch in queryFeed's onNext reports null in that case.
     */
    private StreamFeed findLiveRoomFeed(List<HotFeedBean.FeedSection> feedSections) {
        StreamFeed streamFeed = null;
        for (int i = 0; i < feedSections.size(); i++) {
            HotFeedBean.FeedSection feedSection = feedSections.get(i);

            if (feedSection != null && TextUtils.equals(feedSection.layoutType, "columns")) {
                if (feedSection.list == null || feedSection.list.isEmpty()) {
                    continue;
                }
                int len = feedSection.list.size();
                for (int j = 0; j < len; j++) {
                    HotFeedBean.HotFeedItem item = feedSection.list.get(j);
                    if (item == null) {
                        continue;
                    }
                    if (TextUtils.equals(item.type, "businessLiveRoom")) {
                        streamFeed = item.ext;
                        if (streamFeed != null) {
                            return streamFeed;
                        }
                    }
                }
            }
        }
        return streamFeed;
    }

    /**
     * The bundle is marked local with schema SCHEMA_MOVE_TASK_TO_FRONT and the stream id in uid.
     * Request code 0 with FLAG_UPDATE_CURRENT means each call reuses one PendingIntent and
     * replaces its extras.
     */
    private PendingIntent createContentIntent(long streamId) {
        Intent intent = new Intent(StreamingApplication.getInstance2(), PushDispatchActivity.class);
        PushBundle pushBundle = new PushBundle();
        pushBundle.local = 1;
        pushBundle.uid = streamId;
        pushBundle.schemaType = SchemeUri.SCHEMA_MOVE_TASK_TO_FRONT;
        intent.putExtra("data", pushBundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return PendingIntent.getActivity(
                    StreamingApplication.getInstance2(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
            );
        }
        return PendingIntent.getActivity(
                StreamingApplication.getInstance2(), 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT
        );
    }

    /**
     * Emits the mixed sections when the cached "hot" JSON parses to a non-empty list, and null
     * when the cache is empty or parses to nothing.
     */
    private void loadHotFeed(Subscriber<? super List<HotFeedBean.FeedSection>> rxEmitter) {
        String content = FeedCacheManager.getInstance().loadCacheJson(
                "hot"
        );
        if (!TextUtils.isEmpty(content)) {
            List<HotFeedBean.FeedSection> sections = JsonUtils.fromJsonList(content, new TypeToken<List<HotFeedBean.FeedSection>>() {
            }.getType());
            if (sections != null && !sections.isEmpty()) {
                rxEmitter.onNext(FeedCacheManager.getInstance().mixFeeds(sections));
            } else {
                Logger2.debug("hot feed data is empty ");
                rxEmitter.onNext(null);
            }
        } else {
            rxEmitter.onNext(null);
        }
    }

    /**
     * Adds the delay and message only when a config has been fetched.
     */
    private void logPushEvent(String subFlow) {
        Bundle bundle = GA.newBundle(3);
        bundle.putString("sub-flow", subFlow);
        final BackgroundPushConfig config = backgroundPushConfig;
        if (config != null) {
            bundle.putLong("delaySeconds", config.delaySeconds);
            bundle.putString("notificationMsg", config.notificationMsg);
        }
        Analytics.trackBundleEvent("background_push", bundle);
    }

    interface OnFeedQueryCallback {
        void onFeedFind(StreamFeed streamFeed);
    }

    /**
     * Loads on a computation thread and delivers on the main thread. A stream error is sent to
     * Kibana and reported as null, and so is any exception thrown while searching the sections, so
     * the callback runs in every case where the stream delivers or fails.
     */
    final void queryFeed(final OnFeedQueryCallback queryCallback) {
        Observable.<List<HotFeedBean.FeedSection>>create(rxEmitter -> loadHotFeed(rxEmitter))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<List<HotFeedBean.FeedSection>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        KibanaFactory.createKibana("feed-cache")
                                .rootSubFlow("HotFeedNew")
                                .addExceptionInfo(e)
                                .send();
                        if (queryCallback != null) {
                            queryCallback.onFeedFind(null);
                        }
                    }

                    @Override
                    public void onNext(List<HotFeedBean.FeedSection> feedSections) {
                        try {
                            StreamFeed streamFeed = findLiveRoomFeed(feedSections);
                            if (queryCallback != null) {
                                queryCallback.onFeedFind(streamFeed);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            if (queryCallback != null) {
                                queryCallback.onFeedFind(null);
                            }
                        }
                    }
                });
    }

    /**
     * Posts on the BG channel, which is created on each call on API 26 and above, with the default
     * sound, a 100 ms pause then a 400 ms vibration, and auto-cancel. Nothing is posted and no
     * Kibana event is sent when the manager is null, but the analytics event still is.
     */
    final void showNotification(String message, long streamId) {
        try {
            PendingIntent pendingIntent = createContentIntent(streamId);
            NotificationManager manager = (NotificationManager) StreamingApplication.getInstance2().getSystemService(Context.NOTIFICATION_SERVICE);
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            NotificationCompat.Builder builder = new NotificationCompat.Builder(
                    StreamingApplication.getInstance2(),
                    "com.chika.live.BG_CHANNEL_ID"
            );
            builder.setSmallIcon(R.drawable.ic_logo_white)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setContentTitle(message != null ? message : "")
                    .setSound(soundUri)
                    .setVibrate(new long[]{100, 400})
                    .setContentIntent(pendingIntent)
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setAutoCancel(true);
            if (manager != null) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    manager.createNotificationChannel(new NotificationChannel(
                            "com.chika.live.BG_CHANNEL_ID", "Chika",
                            NotificationManager.IMPORTANCE_HIGH
                    ));
                }
                Notification notification = builder.build();
                manager.notify(notificationId++, notification);
                KibanaFactory.createKibana("PushReport")
                        .rootSubFlow("sendPush")
                        .rootFlowMsg(message)
                        .send();
            }
            logPushEvent("sendPush");
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // In finally, so any attempt, even one that throws, marks the push as done for this
            // user, both in memory and across restarts.
            PreferenceStore2.getInstance().putBoolean("new_user_push", true);
            newUserPushSent = true;
        }
    }

    @Override
    public void onBackground() {
        // Only a new user who has not yet had the push takes part.
        if (UserManager.isNewUser() && !newUserPushSent) {
            // Reloads the saved flag so a push sent in an earlier process also stops a new one.
            newUserPushSent = PreferenceStore2.getInstance().getBoolean("new_user_push", false);
            if (newUserPushSent) {
                return;
            }
            if (ControlConfigManager.getInstance().isOpen("BackgroundPush")) {
                final BackgroundPushConfig config = backgroundPushConfig;
                if (config == null) {
                    // The first time, the config is fetched on a computation thread and scheduled
                    // on the main thread when it arrives; if the fetch fails the field stays null,
                    // so the next background event tries again.
                    ConfigClient.getInstance().getPushConfig()
                            .subscribeOn(Schedulers.computation())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new ResponseSubscriber<BackgroundPushConfig>("rest/api/activity/getPushConfig") {
                                @Override
                                public void onResponseSucceed(BackgroundPushConfig data) {
                                    super.onResponseSucceed(data);
                                    backgroundPushConfig = data;
                                    schedulePushTask(data);
                                }

                                @Override
                                public void onResponseFailed(int errorNo, String errorMessage) {
                                    super.onResponseFailed(errorNo, errorMessage);
                                }
                            });
                } else {
                    schedulePushTask(config);
                }
            } else {
                KibanaFactory.createKibana("PushReport")
                        .rootSubFlow("onBackground")
                        .rootFlowMsg("[CODE_BACKGROUND_PUSH] is closed")
                        .send();
            }
        }
    }

    @Override
    public void onForeground() {
        // Once the push has been sent the task has already run, so only a task still waiting is
        // removed.
        if (pendingPushTask != null) {
            if (!newUserPushSent) {
                StreamingApplication.mainHandler.removeCallbacks(pendingPushTask);
            }
        }
    }

    @Override
    public void onAppClose() {
        // Registers this listener again with BackgroundDetectHelper when the app closes.
        BackgroundDetectHelper.addBackgroundListener(this);
    }
}
