package chat.meme.inke.im;

import static org.junit.Assert.assertEquals;
import chat.meme.inke.pay.WalletTestUser;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.chika.live.R;
import com.fenvonor.meme.push.fcm.FcmService;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;

import java.time.Duration;

import backend.Store;
import chat.meme.infrastructure.ui.BaseFragmentWrapperActivity;
import chat.meme.inke.im.messagelist.MessageListFragment;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.push.PushDispatchActivity;

/**
 * J27: a follow raises a "follow" notice (an IM custom notification from the backend) that the
 * followed account's Messages list counts; a new FCM token registers the push device; an FCM
 * push is shown once, its repeat not again, and its tap opens the main screen with its scheme. The
 * Messages list's notice entry opens the notices page under its title. An unlock's stream push that
 * finds no live room leaves its follow-ups free to push a room that opens later.
 */
@RunWith(RobolectricTestRunner.class)
public class NoticeAndPushTest {

    @BeforeClass
    public static void backend() {
        ImTestAccounts.startBackend();
    }

    @Test
    public void followNoticeIsCountedAndPushShownOnce() {
        Application app = ApplicationProvider.getApplicationContext();
        long b = ImTestAccounts.signIn("5550131");
        long a = ImTestAccounts.signIn("5550132");
        PersonalInfoHandler.follow(b, null, "chat", null);
        ImTestAccounts.waitFor(() -> Store.get().isFollowing(a, b));

        ImTestAccounts.signIn("5550131");
        // The Messages list's notice entry counts it, and opens the notices page under its title.
        ActivityController<AppCompatActivity> list = ImTestAccounts.messages(new MessageListFragment());
        AppCompatActivity messages = list.get();
        TextView entry = messages.findViewById(R.id.im_notification_entry);
        WalletTestUser.await(() -> messages.getString(R.string.im_notification_unread, 1).contentEquals(entry.getText()));
        WalletTestUser.fingerTap(entry);
        BaseFragmentWrapperActivity page = Robolectric.buildActivity(BaseFragmentWrapperActivity.class,
                shadowOf(messages).getNextStartedActivity()).setup().get();
        TextView title = page.findViewById(R.id.toolbar_title);
        assertEquals(page.getString(R.string.im_notification_title), title.getText().toString());
        list.pause().stop().destroy();

        FcmService fcm = Robolectric.buildService(FcmService.class).create().get();
        // A new FCM token registers the signed-in account's push device with the backend.
        fcm.onNewToken("tokA");
        ImTestAccounts.waitFor(() -> Store.get().logLines().stream()
                .anyMatch(line -> line.contains("push devices of " + b + ": {sig=")));
        ShadowNotificationManager shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        RemoteMessage push = new RemoteMessage.Builder("app@fcm.googleapis.com")
                .addData("title", "News").addData("alert", "Room open")
                .addData("schema", "meme://open/home").addData("pushId", "p1").build();
        fcm.onMessageReceived(push);
        ImTestAccounts.waitFor(() -> shown.size() == 1);
        // The same pushId again is a repeat (PushRecord): no second notification.
        fcm.onMessageReceived(push);
        ImTestAccounts.waitFor(() -> true);
        assertEquals(1, shown.size());
        assertEquals("News", shown.getAllNotifications().get(0).extras.getString("android.title"));
        // Its tap goes through PushDispatchActivity to the main screen with the push's scheme.
        Robolectric.buildActivity(PushDispatchActivity.class,
                shadowOf(shown.getAllNotifications().get(0).contentIntent).getSavedIntent()).setup();
        assertEquals("meme://open/home", shadowOf(app).getNextStartedActivity().getStringExtra("extra_scheme"));
    }

    @Test
    public void unlockPushWithNoLiveRoomLetsFollowUpPushShowRoom() {
        Application app = ApplicationProvider.getApplicationContext();
        ImTestAccounts.signIn("5550131");
        ShadowNotificationManager shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        // The phone is unlocked while no room is live: the push, 5 s later, finds the hot feed empty.
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        ImTestAccounts.waitFor(() -> {
            main.idleFor(Duration.ofSeconds(1));
            return !ShadowLog.getLogsForTag("StreamPushSender").isEmpty();
        });
        assertEquals(0, shown.size());
        // A room opens; the unlock's follow-up push, a minute on, shows it.
        Store.get().openRoom(FeedTesting.phoneUser("5550133").uid, "Morning show", 64, 0, false, false);
        ImTestAccounts.waitFor(() -> {
            main.idleFor(Duration.ofSeconds(5));
            return shown.size() == 1;
        });
    }
}
