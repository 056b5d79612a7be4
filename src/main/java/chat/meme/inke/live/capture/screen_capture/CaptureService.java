/*
 * Keeps itself in the foreground with the media-projection service type. onCreate fetches the
 * notification manager. On API 29 and above, onStart builds a low-importance ongoing notification,
 * creating its channel first on API 26 and above, and promotes the service to the foreground.
 * onDestroy takes it out of the foreground on API 24 and above, and the service cannot be bound.
 */
package chat.meme.inke.live.capture.screen_capture;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;

public class CaptureService extends Service {
    private NotificationManager notificationManager;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The default implementation calls onStart, where the foreground setup happens.
        return super.onStartCommand(intent, flags, startId);

    }

    @Nullable
    @Override
    public IBinder onBind(Intent p1) {
        return null;
    }

    @RequiresApi(api = 26)
    private void createNotificationChannel() {
        NotificationChannel notificationChannel = notificationManager.getNotificationChannel("com.chika.live.CAPTURE_CHANNEL_ID");
        // The channel is created only once, and later calls reuse the existing channel with the
        // same id.
        if (notificationChannel == null) {
            NotificationChannel notificationChannel2 = new NotificationChannel("com.chika.live.CAPTURE_CHANNEL_ID", "CaptureService", NotificationManager.IMPORTANCE_LOW);
            notificationChannel2.setDescription("Channel for game capture");
            notificationManager.createNotificationChannel(notificationChannel2);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Must run before buildNotification, which uses this manager to create the channel.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (Build.VERSION.SDK_INT >= 24) {
            // Flag 1 also removes the notification as the service leaves the foreground.
            stopForeground(1);
        }
    }

    @Override
    public void onStart(@Nullable Intent intent, int startId) {
        super.onStart(intent, startId);
        if (Build.VERSION.SDK_INT >= 29) {
            // Below API 29 the service starts but is never put in the foreground.
            startForeground(231124, buildNotification(), ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        }
    }

    private Notification buildNotification() {
        if (Build.VERSION.SDK_INT >= 26) {
            createNotificationChannel();
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "com.chika.live.CAPTURE_CHANNEL_ID");
        builder.setColorized(true).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setOnlyAlertOnce(true).setOngoing(true);
        builder.setContentText("Example App game streaming...");
        return builder.build();
    }
}
