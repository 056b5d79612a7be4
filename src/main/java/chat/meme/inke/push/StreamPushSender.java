/*
 * Picks a live stream from the hot feed and posts it as a local push notification. startPush
 * checks the static pushState flag and the login state. It then fetches the feed from the network
 * when at least 15 minutes have passed since the last fetch, and reads the cached copy otherwise.
 * Each path falls back to the other and ends in showFirstUnshownFeed. That method picks the first
 * eligible stream not pushed before and hands it to showNotification. showNotification posts a
 * system notification or, when notifications are disabled, an overlay window.
 */
package chat.meme.inke.push;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseBooleanArray;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.cynedor.FeedCacheManager;
import chat.meme.inke.cynedor.bean.HotFeedBean;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.OldResponseSubscriber;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;

import com.google.gson.reflect.TypeToken;

import logging.Logger2;

import java.util.List;
import java.util.Random;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;

import app.scheduler.Schedulers;

public class StreamPushSender {
    /**
     * May be null; getContext replaces it with the application instance on first use.
     */
    private Context context;

    public StreamPushSender(Context context) {
        this.context = context;
        this.pushedStreamIds = new SparseBooleanArray();
    }

    private Context getContext() {
        if (context == null) {
            context = StreamingApplication.getInstance2();
        }
        return context;
    }

    /**
     * Initializes the database first if needed, because the cache lives there. It emits the parsed
     * "hot" sections, or null when no cache exists or parsing fails, and never calls onCompleted.
     */
    private void readCachedHotFeed(Subscriber e) {
        List<HotFeedBean.FeedSection> hotData = null;
        try {
            if (!StreamingApplication.getInstance2().isDbInitialized()) {
                StreamingApplication.getInstance2().initDb(getContext());
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // An empty string here leaves hotData null, which makes loadCachedHotFeed fall back to the
        // network.
        String cachedJson = FeedCacheManager.getInstance().loadCacheJson("hot");
        if (!TextUtils.isEmpty(cachedJson)) {
            hotData = JsonUtils.fromJsonList(cachedJson,
                    new TypeToken<List<HotFeedBean.FeedSection>>() {
                    }.getType());
            if (hotData == null || hotData.isEmpty()) {
                Logger2.debug("hot feed data is empty ");
            }
        }
        e.onNext(hotData);
    }

    /**
     * A null stream means nothing eligible was found, so nothing is shown.
     */
    private void showNotification(StreamFeed targetStream, String customMsg) {

        if (targetStream == null) {
            return;
        }
        // The random code from 0 to 9999 serves as both the notification id and the PendingIntent
        // request code, so successive pushes rarely replace each other.
        int requestCode = new Random().nextInt(10000);
        PushBundle pushBundle = PushNotifier.buildPushBundle(getContext(), targetStream);
        if (!TextUtils.isEmpty(customMsg)) {
            pushBundle.content = customMsg;
        }
        final PendingIntent pendingIntent =
                PushNotifier.createPendingIntent(getContext(), pushBundle, requestCode, true);
        PushNotifier
                .showNotification(getContext(), requestCode, pushBundle.title, pushBundle.content,
                        pushBundle.portrait, null, pendingIntent, true);
        NotificationManager manager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // On API 24+ with notifications blocked, the overlay window is the only visible path. The
        // "new_push_get" event is sent only if that window was shown, while on the normal path it
        // is always sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                && !manager.areNotificationsEnabled()) {
            if (Settings.canDrawOverlays(context)) {
                try {
                    final PipNotificationWindow window =
                            new PipNotificationWindow(getContext(), pendingIntent, pushBundle,
                                    pushBundle.title, pushBundle.content, pushBundle.portrait);
                    window.show();
                    PushNotifier
                            .notifyWithSchema("new_push_get", String.valueOf(pushBundle.pushId));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            PushNotifier.notifyWithSchema("new_push_get", String.valueOf(pushBundle.pushId));
        }
    }


    /**
     * Ends the push cycle by setting pushState back to 2, even when extras is null or no stream is
     * found.
     */
    void showFirstUnshownFeed(List<HotFeedBean.FeedSection> list, Bundle extras) {
        if (pushState != 2) {
            pushState = 2;
        }
        if (null != StreamingApplication.mainHandler) {
            StreamingApplication.mainHandler.removeMessages(8090);
        }
        if (extras == null) {
            return;
        }
        boolean showNotification = extras.getBoolean("show_notification");
        String customMsg = extras.getString("custom_push_msg", null);
        StreamFeed targetStream = null;
        if (showNotification) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                HotFeedBean.FeedSection section = list.get(i);
                if (section == null || section.list == null) {
                    continue;
                }
                // Only these two layout types are searched; sections of other types are skipped
                // whole.
                if (TextUtils.equals(section.layoutType, "columns")
                        || TextUtils.equals(section.layoutType, "vipRecomment")) {
                    boolean find = false;
                    int size1 = section.list.size();
                    for (int j = 0; j < size1; j++) {
                        HotFeedBean.HotFeedItem feedLive = section.list.get(j);
                        StreamFeed stream = feedLive.ext;
                        if (stream == null) {
                            continue;
                        }
                        // Skips streams already pushed by this instance, password rooms and paid
                        // rooms. The first match is recorded so it will not be offered again.
                        if (!pushedStreamIds.get((int) stream.getStreamId())
                                && !stream.isNeedPwd() && !stream.isPaidRoom()) {
                            pushedStreamIds.put((int) stream.getStreamId(), true);
                            targetStream = stream;
                            find = true;
                            break;
                        }
                    }
                    if (find) {
                        break;
                    }
                }
            }
            // Called with null when nothing matched, in which case showNotification returns at
            // once.
            showNotification(targetStream, customMsg);
        }
    }

    /**
     * Ignored unless pushState is 2, which prevents overlapping fetches. A logged-out user gets
     * the flag reset straight away.
     */
    public void startPush(Bundle extras, Scheduler scheduler) {
        if (pushState != 2) {
            return;
        }
        pushState = 1;

        if (UserManager.getUid() > 0L) {
            // Example: if the last fetch was at elapsedRealtime 1,000,000 ms and it is now
            // 1,600,000, the gap of 600,000 is under 900,000 (15 minutes), so the cache is used
            // instead.
            if ((SystemClock.elapsedRealtime() - lastPushTime) >= 15 * 60 * 1000L) {
                lastPushTime = SystemClock.elapsedRealtime();
                requestHotFeed(extras, true, scheduler);
            } else {
                loadCachedHotFeed(extras);
            }
        } else {
            pushState = 2;
        }
    }

    /**
     * Reading and delivery both run on the computation scheduler, so showFirstUnshownFeed runs off
     * the main thread on this path.
     */
    void loadCachedHotFeed(Bundle extras) {
        Observable.<List<HotFeedBean.FeedSection>>create(e -> {
            readCachedHotFeed(e);
        }).subscribeOn(Schedulers.computation())
                .observeOn(Schedulers.computation())
                .subscribe(new Subscriber<List<HotFeedBean.FeedSection>>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        pushState = 2;
                    }

                    @Override
                    public void onNext(List<HotFeedBean.FeedSection> o) {
                        // A missing cache triggers a network fetch with readCache false, so a
                        // failed fetch ends the cycle instead of looping back here.
                        if (o == null) {
                            requestHotFeed(extras, false, Schedulers.immediate());
                            return;
                        }
                        showFirstUnshownFeed(o, extras);
                    }
                });
    }


    /**
     * The readCache flag decides whether a failed request falls back to the cache. The scheduler
     * only sets where the subscription happens.
     */
    void requestHotFeed(Bundle extras, boolean readCache, Scheduler scheduler) {
        OldResponseSubscriber<HotFeedBean> feedBeanSubscriber =
                new OldResponseSubscriber<HotFeedBean>("blend/index") {
                    @Override
                    public void onResponseSucceed(HotFeedBean hotFeedBean) {
                        super.onResponseSucceed(hotFeedBean);
                        if (null != hotFeedBean.data) {
                            final List<HotFeedBean.FeedSection> list = hotFeedBean.data.list;
                            if (!(list == null || list.isEmpty())) {
                                List<HotFeedBean.FeedSection> all =
                                        FeedCacheManager.getInstance()
                                                .mixFeeds(hotFeedBean.data.list);
                                // The full mixed list is used for picking a stream, and at most
                                // the first 100 entries are stored as the new "hot" cache.
                                List<HotFeedBean.FeedSection> cached = all;
                                // The limit is tested against the raw server list size, not the
                                // mixed list size.
                                if (hotFeedBean.data.list.size() > 100) {
                                    cached = all.subList(0, 100);
                                }
                                try {
                                    if (!StreamingApplication.getInstance2().isDbInitialized()) {
                                        StreamingApplication.getInstance2().initDb(getContext());
                                    }
                                }catch (Exception ex){
                                    ex.printStackTrace();
                                }
                                FeedCacheManager.getInstance().saveCache(JsonUtils.toJson(cached), "hot");
                                showFirstUnshownFeed(all, extras);
                                return;
                            }
                        }
                        Log.w("StreamPushSender", "hot feed data is empty ");
                        pushState = 2;
                    }

                    @Override
                    public void onResponseFailed(int error, String msg) {
                        super.onResponseFailed(error, msg);
                        // Only startPush's network path passes true, so the cache is tried once
                        // after a failed request.
                        if (readCache) {
                            loadCachedHotFeed(extras);
                        } else {
                            pushState = 2;
                        }
                    }
                };
        try {
            ConfigClient.getInstance().getHotFeedList(true)
                    .subscribeOn(scheduler).subscribe(feedBeanSubscriber);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * elapsedRealtime in ms of the last network fetch. It starts at 0, so the first call fetches
     * unless the device booted under 15 minutes ago.
     */
    private long lastPushTime;

    /**
     * Static, so it is shared by every instance. 2 means idle and 1 means a fetch is in progress;
     * the paths that finish a cycle set it back to 2.
     */
    public static int pushState = 2;
    /**
     * Keys are stream ids cast to int. Entries are never removed, so each stream is pushed at most
     * once per instance.
     */
    private final SparseBooleanArray pushedStreamIds;
}
