/*
 * Provides static helpers for push messages: building a local push bundle, logging push events,
 * making the PendingIntent that opens PushDispatchActivity, scheduling an hourly alarm broadcast,
 * storing push records and posting system notifications. buildPushBundle() fills a PushBundle from
 * a stream feed and stores it through saveRecord(), which writes a PushRecord only when none
 * exists yet for the current user and push id. A PendingIntent from createPendingIntent() can be
 * passed to showNotification() or showSimpleNotification(); when images are given, these finish
 * the notification on a background thread after the images load.
 */
package chat.meme.inke.push;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.widget.RemoteViews;

import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.utils.AnalyticsTracker;
import chat.meme.inke.utils.CommonUtils;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chika.live.R;
import com.fenvonor.meme.common.image.ImageLoader;
import com.raizlabs.android.dbflow.structure.database.transaction.QueryTransaction;

import java.util.Calendar;
import java.util.Random;

import com.raizlabs.android.dbflow.sql.language.SQLite;
import app.util2.DisplayUtil;
import logging.Logger2;
import scheme.SchemeUri;

public class PushNotifier {

  /**
   * Builds a local push (local = 1) that points at the feed's live stream: the schema is the
   * watch-live URI with the streamer's uid appended, and schemaType is set directly, so it needs
   * no parsing.
   */
  public static PushBundle buildPushBundle(Context context, StreamFeed hotLiveInfo) {

    PushBundle bundle = new PushBundle();

    String nickname = hotLiveInfo.getNickname();

    bundle.title = "Chika LIVE";

    Random random = new Random();

    // The body is a random line from the string array; with no context or a failed lookup, the
    // fixed English text is used.
    if (context != null) {
      try {
        String[] messages = context.getResources().getStringArray(R.array.unlock_screen_push_msg);
        bundle.content = messages[random.nextInt(messages.length)];
      } catch (Exception e) {
        bundle.content = "I've been waiting you for 20 minutes";
      }
    } else {
      bundle.content = "I've been waiting you for 20 minutes";
    }

    bundle.location = hotLiveInfo.getLocation();
    bundle.cover = hotLiveInfo.getCoverUrl();
    bundle.portrait = hotLiveInfo.getPortraitUrl();

    SchemeUri schemeUri = SchemeUri.SCHEMA_WATCH_LIVE;
    bundle.schema = schemeUri.getUri() + hotLiveInfo.getUid();
    bundle.schemaType = schemeUri;

    // The id is random in 0..65533, so ids can repeat; saveRecord() then finds the existing record
    // for this user and id and stores nothing.
    bundle.pushId = String.valueOf(random.nextInt(65534));

    bundle.nickname = nickname;
    bundle.streamId = hotLiveInfo.getStreamId();
    bundle.uid = hotLiveInfo.getUid();
    bundle.show = 1;
    bundle.local = 1;

    // The save is started asynchronously with no callback, so the bundle is returned before the
    // record is written.
    saveRecord(bundle, null);

    return bundle;
  }

  public static void init() {

  }

  /**
   * Logs an analytics event named by scheme and passes only pushId; every other argument is blank
   * or zero.
   */
  public static void notifyWithSchema(String scheme, final String pushId) {
    init();
    AnalyticsTracker.trackFullEvent(
      scheme,
      0,
      0,
      "",
      "",
      0,
      "",
      "",
      "",
      "",
      "",
      "",
      pushId,
      "",
      "",
      "",
      "",
      0, 0, 0, 0, 0);
  }

  public static PendingIntent createPendingIntent(final Context context,
                                                  PushBundle pushBundle,
                                                  final int pushId,
                                                  boolean newPush) {
    // The bundle travels as a Parcelable extra, with the current user's uid and the new_push flag
    // beside it.
    Intent intent = new Intent(context, PushDispatchActivity.class);
    intent.putExtra("data", pushBundle);
    intent.putExtra("target_uid", UserManager.getUid());
    intent.putExtra("new_push", newPush);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);

    // Action and data make each intent distinct under Intent.filterEquals, so PendingIntents for
    // different pushes are not merged; the bundle is also stored under pushId + 1000, for example
    // key 1005 for id 5. If pushBundle is null, the catch skips these steps.
    try {
      intent.setAction(pushBundle.pushId);
      intent.setData(Uri.parse(String.valueOf(pushId)));
      GlobalBizMgr.getInstance().put(pushId + 1000, pushBundle);
    } catch (Exception e) {
      e.printStackTrace();
    }

    PendingIntent pendingIntent;
    // From API 31 a mutability flag is required; FLAG_UPDATE_CURRENT replaces the extras of an
    // existing PendingIntent that has the same request code and an equal intent.
    if (Build.VERSION.SDK_INT >= 31) {
      pendingIntent = PendingIntent.getActivity(context, pushId, intent,
        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    } else {
      pendingIntent = PendingIntent.getActivity(context, pushId, intent,
        PendingIntent.FLAG_UPDATE_CURRENT);
    }
    return pendingIntent;
  }

  public static void scheduleHourlyAlarm(Context context) {
    if (context == null) {
      return;
    }
    try {
      CommonUtils.scheduleImmediate(new SimpleSubscriber<Integer>(context) {
        @Override
        public void onNext(Integer integer) {
          super.onNext(integer);
          AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
          Intent intent = new Intent(context, PushHelperBroadcastReceiver.class);
          intent.setAction("com.chika.live.action.ALARM");
          PendingIntent pendingIntent = null;
          if (Build.VERSION.SDK_INT >= 31) {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_MUTABLE);
          } else {
            pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
          }

          // Cancels any earlier alarm registered with an equal PendingIntent (request code 0, same
          // action) before the new one is set.
          alarmManager.cancel(pendingIntent);
          Calendar calendar = Calendar.getInstance();
          calendar.setTimeInMillis(System.currentTimeMillis());

          int hour = calendar.get(Calendar.HOUR_OF_DAY);
          int min = calendar.get(Calendar.MINUTE);

          calendar.set(Calendar.HOUR_OF_DAY, hour);
          // The first alarm falls about one minute from now; the lenient Calendar rolls minute 60
          // over, so 10:59:30 becomes 11:00:30. After that it repeats every 3,600,000 ms (one
          // hour) and wakes the device.
          calendar.set(Calendar.MINUTE, min + 1);
          alarmManager.setRepeating(AlarmManager.RTC_WAKEUP,
            calendar.getTimeInMillis(),
            1000 * 60 * 60, pendingIntent);
        }
      });
    } catch (Exception ex) {
    }
  }

  /**
   * Looks up the record for the current user and bundle.pushId asynchronously; only when none
   * exists is a new record holding the bundle's JSON saved, and the callback gets true for a new
   * record and false for a duplicate.
   */
  public static void saveRecord(final PushBundle bundle, final IPushSaveCallBack callBack) {
    if (!StreamingApplication.getInstance2().isDbInitialized()) {
      StreamingApplication.getInstance2().initDb(StreamingApplication.getInstance2());
    }

    final long ownUid = UserManager.getUid();
    SQLite.select().from(PushRecord.class)
      .where(PushRecordAdapter.ownUidProperty.eq(ownUid))
      .and(PushRecordAdapter.pushIdProperty.eq(bundle.pushId))
      .async()
      .querySingleResultCallback(new QueryTransaction.QueryResultSingleCallback<PushRecord>() {
        @Override
        public void onSingleQueryResult(QueryTransaction transaction, @Nullable PushRecord tResult) {
          if (tResult == null) {
            PushRecord record = new PushRecord();
            record.ownUid = ownUid;
            record.pushId = bundle.pushId;

            // A JSON failure is printed, and the record is still saved without pushJson.
            try {
              record.pushJson = JsonUtils.toJson(bundle);
            } catch (Exception e) {
              e.printStackTrace();
            }

            try {
              record.async().save();
            } catch (Exception e) {
              e.printStackTrace();
            }
          }

          if (null != callBack) {
            callBack.saveFinished(tResult == null);
          }
        }
      }).execute();
  }

  public static void showNotification(final Context context,
                                      final int notificationId,
                                      final String title,
                                      final String alert,
                                      final String imageUrl,
                                      final String bigImageUrl,
                                      final PendingIntent pendingIntent,
                                      final boolean isSmallStyle) {

    final NotificationManager notificationManager;

    notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

    try {

      Uri sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

      // An empty or null title falls back to a string resource; the vibration pattern waits 100
      // ms, then vibrates for 800 ms.
      final NotificationCompat.Builder notificationBuilder =
        new NotificationCompat.Builder(context, "CHIKA_PUSH_CHANNEL_ID")
          .setContentTitle(((TextUtils.isEmpty(title)) ? context.getString(R.string.start_live_notification) : title))
          .setContentText(alert)
          .setSound(sound)
          .setVibrate(new long[]{100, 800})
          .setPriority(NotificationCompat.PRIORITY_MAX)
          .setBadgeIconType(NotificationCompat.BADGE_ICON_LARGE)
          .setAutoCancel(true);

      if (null != pendingIntent) {
        notificationBuilder.setContentIntent(pendingIntent);
      }

      notificationBuilder.setSmallIcon(R.drawable.ic_logo_white);

      // From Android O the builder's channel id must name an existing channel, so the channel is
      // created before notify.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationChannel channel = new NotificationChannel("CHIKA_PUSH_CHANNEL_ID", "Chika", NotificationManager.IMPORTANCE_HIGH);
        notificationManager.createNotificationChannel(channel);
      }

      final boolean useBigPicture = !TextUtils.isEmpty(bigImageUrl);
      final boolean useSmallPicture = !TextUtils.isEmpty(imageUrl);
      // With no image URLs, the notification is posted at once on the calling thread.
      if (!useBigPicture && !useSmallPicture) {
        Notification notification = notificationBuilder.build();
        notificationManager.notify(notificationId, notification);
      } else {

        RemoteViews smallViewTmp = null;
        // The custom compact layout is used only for small style with no big picture; when a big
        // image URL is given, isSmallStyle does not affect the view.
        if (!useBigPicture && isSmallStyle) {
          final RemoteViews smallView = new RemoteViews("com.chika.live", R.layout.notification_small);
          notificationBuilder.setCustomContentView(smallView);
          smallView.setTextViewText(R.id.notification_title, title);
          smallView.setTextViewText(R.id.notification_content, alert);

          smallViewTmp = smallView;
        }

        final RemoteViews finalSmallView = smallViewTmp;

        // Images are loaded synchronously, so the notification is built off the main thread
        AsyncTask.execute(new Runnable() {
          @Override
          public void run() {
            Notification notification = null;

            try {

              Bitmap btm = null;

              // The small image is requested at 160 x 160 and gets the crop and 8 dp rounded
              // corners only in small style; with no image URL, or when loading fails, the bundled
              // logo becomes the large icon and fills the custom view.
              if (useSmallPicture) {
                float radius = DisplayUtil.dpToPxWithMetrics(8f, context.getResources().getDisplayMetrics());
                RequestBuilder<Bitmap> run;
                run = Glide.with(context)
                  .asBitmap()
                  .load(ImageLoader.resolveUrl(imageUrl));

                if (isSmallStyle) {
                  run = run.transform(new CenterCrop(), new RoundedCorners((int) radius));
                }
                // If loading fails, the fallback logo below is used.
                try {
                  btm = run.submit(160, 160).get();
                } catch (Exception e) {
                  Logger2.error(e);
                }
              }
              if (btm == null) {
                btm = BitmapFactory.decodeResource(context.getResources(),
                  R.drawable.ic_notification_logo);
              }
              notificationBuilder.setLargeIcon(btm);

              if (finalSmallView != null) {
                finalSmallView.setImageViewBitmap(R.id.notification_logo, btm);
              }

            } catch (Exception e) {
              Logger2.error(e);
            }

            try {

              // The big picture is requested at 566 x 238; if loading throws, the catch below
              // builds the plain notification instead.
              if (useBigPicture) {

                Bitmap btm = Glide.with(context)
                  .asBitmap()
                  .load(ImageLoader.resolveUrl(bigImageUrl))
                  .submit(566, 238)
                  .get();

                if (btm != null) {
                  NotificationCompat.BigPictureStyle style =
                    new NotificationCompat.BigPictureStyle(notificationBuilder);
                  style.bigPicture(btm);
                  notification = style.build();
                } else {
                  notification = notificationBuilder.build();
                }

              } else {
                notification = notificationBuilder.build();
              }

            } catch (Exception e) {
              try {
                notification = notificationBuilder.build();
              } catch (Exception e1) {
                e1.printStackTrace();
              }
            }

            try {
              notificationManager.notify(notificationId, notification);
            } catch (Exception e) {
              e.printStackTrace();
            }
          }
        });
      }

    } catch (Exception e) {
      e.printStackTrace();
    }

  }

  public static void showSimpleNotification(Context context,
                                            int notificationId,
                                            String title,
                                            String alert,
                                            String imageUrl,
                                            String bigImageUrl,
                                            PendingIntent pendingIntent) {
    // Same as showNotification with isSmallStyle false, so there is no custom layout and no crop
    // or rounding of the small image.
    showNotification(context,
      notificationId,
      title,
      alert,
      imageUrl,
      bigImageUrl,
      pendingIntent,
      false);
  }
}
