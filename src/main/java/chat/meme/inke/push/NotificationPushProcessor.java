/*
 * Turns an incoming push payload into a system notification. processPushMessage drops payloads
 * whose show is 0 or whose title is empty, records a push_get event, and schedules a push_show
 * event that is recorded only while notifications are enabled. A live-watch push takes its
 * notification id from the low 16 bits of uid. It takes the large-notification path only when the
 * payload asks for a big picture and the device is locked; otherwise it posts a simple
 * notification through PushNotifier. Every other push type posts a simple notification whose id
 * comes from a static counter, so each one gets a new id.
 */
package chat.meme.inke.push;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;
import com.fenvonor.meme.common.image.ImageLoader;
import app.util2.LocationUtil;
import com.bumptech.glide.request.target.CustomTarget;
import logging.Logger2;
import scheme.SchemeUri;
import app.timer.ActivityTimerManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.transition.Transition;

public class NotificationPushProcessor implements PushMessageProcessor {
    /**
     * Not final: showLargeNotification replaces a null value with the application instance, and
     * later calls reuse that value.
     */
    private Context context;
    /**
     * Static, so all instances share it; it is used only for non-live pushes and grows by one
     * after each of them is posted.
     */
    private static int notificationId = 0;

    public NotificationPushProcessor(Context context) {
        this.context = context;
    }

    /**
     * Asks the app-wide notification setting through the application context, whatever context
     * this instance holds.
     */
    private boolean areNotificationsEnabled() {
        NotificationManagerCompat manager = NotificationManagerCompat.from(BaseApplication.getAppContext());
        return manager.areNotificationsEnabled();
    }

    /**
     * On API 26 and above it registers the channel, with the description only when one is given,
     * and returns its id; below that it returns null so callers can fall back. The last argument
     * goes to setLockscreenVisibility.
     */
    public static String createChannel(NotificationManager notificationManager, String channelId,
                                       String channelName, String channelDesc, int importance,
                                       boolean isVibrate, int mode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName,
                    importance);
            if (channelDesc != null) {
                notificationChannel.setDescription(channelDesc);
            }
            notificationChannel.enableVibration(isVibrate);
            notificationChannel.setLockscreenVisibility(mode);
            notificationManager.createNotificationChannel(notificationChannel);
            return channelId;
        } else {
            return null;
        }
    }

    /**
     * A non-empty content is returned unchanged; otherwise push_msg_live is filled with the
     * nickname and a place. The place is bundle.location, or, when location is empty, the admin
     * area looked up from latitude and longitude; for example, empty content and empty location
     * give the nickname plus the area found for those coordinates.
     */
    public String buildMessage(PushBundle bundle) {
        String msg = bundle.content;
        if (TextUtils.isEmpty(msg)) {
            if (TextUtils.isEmpty(bundle.location)) {
                String area = LocationUtil.getAdminArea(context, bundle.latitude, bundle.longitude);
                msg = String.format(context.getString(R.string.push_msg_live), bundle.nickname, area);
            } else {
                msg = String.format(context.getString(R.string.push_msg_live), bundle.nickname, bundle.location);
            }
        }
        return msg;
    }

    /**
     * On API 29 and above, a custom-view notification is posted only after the image load
     * finishes, and an empty bigPic posts a simple notification on that path. Older versions open
     * LockScreenPushActivity instead.
     */
    public void showLargeNotification(final int notifyId, final PushBundle pushBundle,
                                      final String title, final String content, String bigPic) {
        // The instance context can be null here, so the application instance is used; if that is
        // null too, nothing is shown.
        if (context == null) {
            context = StreamingApplication.getInstance2();
        }
        if (context == null) {
            return;
        }
        if (Build.VERSION.SDK_INT > 28) {
            final NotificationManager notifyManger;
            String channel;
            NotificationCompat.Builder builder;
            PendingIntent contentIntent;
            int icon;
            Uri sound;
            final RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
                    R.layout.large_custom_notification_layout
            );

            notifyManger = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // This branch runs only on API 29 and above, where createChannel always returns the
            // id, so the fallback in the builder below uses the same id anyway.
            channel = createChannel(notifyManger, "MEME_LOCK_SCREEN_PUSH_CHANNEL_ID",
                    "Lock Screen Push", null, NotificationManager.IMPORTANCE_HIGH, true,
                    1
            );
            builder = new NotificationCompat.Builder(context, channel != null ? channel
                    : "MEME_LOCK_SCREEN_PUSH_CHANNEL_ID");
            icon = R.drawable.ic_logo_white;
            sound = RingtoneManager
                    .getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // Built before the image branch so that the image path and the simple path open the
            // same target with the same request id.
            contentIntent = PushNotifier.createPendingIntent(
                    context, pushBundle, notifyId, false
            );
            if (!TextUtils.isEmpty(bigPic)) {
                // The load is asynchronous and the builder and remote views are captured by the
                // target, so the notification is posted later from one of the callbacks and not on
                // this call.
                Glide.with(context)
                        .asBitmap()
                        .load(ImageLoader.resolveUrl(bigPic))
                        .into(new CustomTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource,
                                                        @Nullable Transition<? super Bitmap> transition) {
                                // Sets the image, title and message on the custom view and posts
                                // it with the same notifyId, so a later push with that id replaces
                                // it.
                                if (resource != null) {
                                    remoteViews.setImageViewBitmap(R.id.big_img, resource);
                                    remoteViews.setTextViewText(R.id.large_notification_title, title);
                                    remoteViews.setTextViewText(R.id.large_notification_msg, content);
                                    Notification notification = builder.setSmallIcon(icon)
                                            .setPriority(Notification.PRIORITY_MAX)
                                            .setCustomContentView(remoteViews)
                                            .setSound(sound)
                                            .setAutoCancel(true)
                                            .setContentIntent(contentIntent).setVisibility(Notification.VISIBILITY_PUBLIC)
                                            .build();
                                    notifyManger.notify(notifyId, notification);
                                }
                            }

                            // Does nothing; if the load is cleared before it succeeds or fails, no
                            // notification is posted.
                            @Override
                            public void onLoadCleared(@Nullable Drawable placeholder) {

                            }

                            @Override
                            public void onLoadFailed(@Nullable @org.jetbrains.annotations.Nullable Drawable errorDrawable) {
                                super.onLoadFailed(errorDrawable);
                                // When the image fails, the notification is still posted, with the
                                // large_notification_iv_root view made visible and no bitmap set.
                                remoteViews.setViewVisibility(R.id.large_notification_iv_root, View.VISIBLE);
                                remoteViews.setTextViewText(R.id.large_notification_title, title);
                                remoteViews.setTextViewText(R.id.large_notification_msg, content);
                                Notification notification = builder.setSmallIcon(icon)
                                        .setPriority(Notification.PRIORITY_MAX)
                                        .setCustomContentView(remoteViews)
                                        .setSound(sound)
                                        .setContentIntent(contentIntent).setVisibility(Notification.VISIBILITY_PUBLIC)
                                        .setAutoCancel(true)
                                        .build();
                                notifyManger.notify(notifyId, notification);
                            }
                        });
            } else {
                PushNotifier.showSimpleNotification(
                        context, notifyId, title, content, pushBundle.portrait,
                        pushBundle.bigUrl, contentIntent
                );
            }
        } else {
            LockScreenPushActivity.launch(
                    context, pushBundle, title, content, bigPic
            );
        }
    }

    @Override
    public void processPushMessage(final PushBundle pushBundle) {
        String bigUrl, imageUrl;
        // A show value of 0 suppresses the push entirely, before any analytics are recorded.
        if (pushBundle.show == 0) {
            return;
        }

        if (TextUtils.isEmpty(pushBundle.title)) {
            return;
        }

        PushNotifier.init();
        // Recorded for every push that passes the two checks, tagged backend or foreground by
        // whether the app is in the background at this moment.
        AnalyticsTracker.trackFullEvent("push_get", RtmRoomManager.getAnchorId(),
                RtmRoomManager.getStreamId(),
                ActivityTimerManager.isInBackground() ? "backend" : "foreground", "",
                0, "", pushBundle.type, "", "", "", "",
                String.valueOf(pushBundle.pushId),
                String.valueOf(pushBundle.streamId), "", "", "",
                0, 0, 0, 0,
                0
        );
        Logger2.debug("GCM onMessageReceived, schema schemaType is %s",
                pushBundle.schemaType.name()
        );

        // The permission check and the push_show event run from a scheduled subscriber; the
        // notification code below does not wait for it.
        CommonUtils.scheduleImmediate(new SimpleSubscriber<Integer>(null) {
            @Override
            public void onNext(Integer integer) {
                super.onNext(integer);
                final boolean areNotificationsEnabled = areNotificationsEnabled();
                if (areNotificationsEnabled) {
                    AnalyticsTracker.trackFullEvent("push_show",
                            RtmRoomManager.getAnchorId(), RtmRoomManager.getStreamId(),
                            ActivityTimerManager.isInBackground() ? "backend" : "foreground",
                            "", 0,
                            "", pushBundle.type, "", "", "", "",
                            String.valueOf(pushBundle.pushId),
                            String.valueOf(pushBundle.streamId), "", "", "",
                            0, 0, 0, 0,
                            0
                    );
                }
            }
        });

        // The picture falls back from cover to bigUrl to portrait; for example, an empty cover and
        // an empty bigUrl leave the portrait as the image.
        bigUrl = pushBundle.cover;
        imageUrl = TextUtils.isEmpty(bigUrl) ? pushBundle.bigUrl : bigUrl;
        imageUrl = TextUtils.isEmpty(imageUrl) ? pushBundle.portrait : imageUrl;

        if (pushBundle.schemaType == SchemeUri.SCHEMA_WATCH_LIVE) {
            // The mask keeps the low 16 bits; for example, uid 70000 (65536 + 4464) gives id 4464.
            // Pushes from one uid reuse an id and replace each other, and so do uids whose low 16
            // bits match.
            int notifyId = (int) (pushBundle.uid & 0xFFFFL);
            PendingIntent pendingIntent = PushNotifier.createPendingIntent(
                    context, pushBundle, notifyId, false
            );
            String msg = buildMessage(pushBundle);
            // The large path runs only while the keyguard is locked or, on API 22 and above where
            // isDeviceLocked exists, the device is locked; an unlocked screen gets the simple
            // notification even when a big picture is asked for.
            if (pushBundle.isShowBigPic()) {
                KeyguardManager keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
                if (keyguardManager != null && (keyguardManager.isKeyguardLocked()
                        || (Build.VERSION.SDK_INT >= 22 && keyguardManager.isDeviceLocked()))) {
                    showLargeNotification(notifyId, pushBundle, pushBundle.title, msg, imageUrl);
                } else {
                    PushNotifier.showSimpleNotification(
                            context, notifyId, pushBundle.title, msg, pushBundle.portrait,
                            pushBundle.bigUrl, pendingIntent
                    );
                }
            } else {
                PushNotifier.showSimpleNotification(
                        context, notifyId, pushBundle.title, msg, pushBundle.portrait,
                        pushBundle.bigUrl, pendingIntent
                );
            }
        } else {
            // Uses the current counter value for both the request code and the notification id
            // before it is incremented, so each non-live push stays on screen next to the earlier
            // ones.
            PendingIntent pendingIntent = PushNotifier.createPendingIntent(
                    context, pushBundle, notificationId, false
            );
            PushNotifier.showSimpleNotification(
                    context, notificationId, pushBundle.title, pushBundle.content,
                    pushBundle.portrait, pushBundle.bigUrl, pendingIntent
            );
            notificationId++;
        }
    }
}
