package chat.meme.inke.day_signin;

import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;
import backend.TaskHandler;
import chat.meme.inke.activity.ActivityTesting;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.foundation.TransactionStore;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.pay.WalletTestUser;

import com.chika.live.R;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * J23: the main screen signs the user in for the day and shows the sign-in dialog with today's
 * reward, which the user's balance (read by the wallet) then holds; the dialog's "go live" opens
 * another user's open room, but none that needs a password. On a gift day, today's gift tile opens
 * its claim, whose Go turns the main screen back to the Live tab.
 */
@RunWith(RobolectricTestRunner.class)
public class DailySignInTest {

    /** The phone's clock when the test before ended. */
    private static long clock;

    /**
     * Each test's clock starts anew, while PelraFenManager keeps the time of the last sign-in it
     * asked for (and asks none for two seconds after it): the phone's clock runs on past it.
     */
    @Before
    public void clockRunsOn() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(clock + 2000));
    }

    @After
    public void keepClock() {
        clock = SystemClock.elapsedRealtime();
    }

    @Test
    public void signingInGrantsTodaysRewardAndGoLiveOpensAnOpenRoom() {
        Store.Session caster = FeedTesting.phoneUser("9170002301");
        Store.get().openRoom(caster.uid, "Morning tunes", 64, 0, false, false);
        WalletTestUser.signIn("9170000023");
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() instanceof PelraFenDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.get_wish_diamond, "10"),
                ((TextView) dialog.findViewById(R.id.day_sign_in_tip_tv)).getText().toString());
        WalletTestUser.refreshUserInfo();
        await(() -> PersonalInfoHandler.getCachedUserInfo().getBalance() == 10);

        // The dialog's "go live" opens the room another user has open.
        WalletTestUser.fingerTap(dialog.findViewById(R.id.day_sign_in_go_live_tv));
        StreamFeed feed = TransactionStore.getInstance().getObjectFromIntent(ActivityTesting.next(AudienceActivity.class), false);
        assertEquals(caster.uid, feed.getUid());
    }

    @Test
    public void goLiveOpensNoRoomThatNeedsAPasswordAndShowsTheClaimInstead() {
        for (Store.Room room : Store.get().rooms()) {
            Store.get().closeRoom(room.uid, room.streamId);
        }
        long uid = WalletTestUser.signIn("9170000031");
        TaskHandler.setGiftDay(uid, 1, 103, 2);
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() instanceof PelraFenDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog signIn = ShadowDialog.getLatestDialog();
        // Once the user is signed in, another user opens a room that needs a password: the hot list shows it.
        Store.Room locked = Store.get().openRoom(FeedTesting.phoneUser("9170002311").uid, "Locked tunes", 64, 0, true, false);
        await(() -> findText(main.getWindow().getDecorView(), "Locked tunes") != null);

        // "go live" finds no room to open: today's gift claim shows instead.
        WalletTestUser.fingerTap(signIn.findViewById(R.id.day_sign_in_go_live_tv));
        await(() -> !signIn.isShowing());
        Store.get().closeRoom(locked.uid, locked.streamId);
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog() instanceof PelraFenConfirmDialog);
    }

    @Test
    public void goOnTodaysGiftTurnsTheMainScreenToTheLiveTab() {
        long uid = WalletTestUser.signIn("9170000029");
        TaskHandler.setGiftDay(uid, 1, 103, 2);
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The user turns to the Me tab as the app starts; the day's sign-in then shows over it.
        assertNull(ShadowDialog.getLatestDialog());
        WalletTestUser.fingerTap(main.findViewById(R.id.button_profile_space_view));
        await(() -> ShadowDialog.getLatestDialog() instanceof PelraFenDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(3, main.currentTabIndex);
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertEquals("Crownx2", ((TextView) signIn.findViewById(R.id.day_sign_in_tip_tv)).getText().toString());

        RecyclerView days = signIn.findViewById(R.id.day_sign_in_recyclerview);
        await(() -> days.getChildCount() > 0);
        WalletTestUser.fingerTap(days.getChildAt(0));
        // The claim's Go, once drawn with its words, turns the main screen to the Live tab.
        await(() -> ShadowDialog.getLatestDialog() instanceof PelraFenConfirmDialog
                && ShadowDialog.getLatestDialog().findViewById(R.id.day_sign_in_confirm_go_tv).getWidth() > 0);
        WalletTestUser.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.day_sign_in_confirm_go_tv));
        await(() -> main.currentTabIndex == 0);
    }
}
