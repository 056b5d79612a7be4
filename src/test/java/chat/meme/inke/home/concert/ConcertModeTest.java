/*
 * Runs the concert feature end to end under Robolectric against BackendServer. Each test seeds
 * users, rooms and concert schedules through Store and ConcertHandler, then pulls them into the
 * app with AccountHandler.refreshConfig and waits for ConfigMgr's cached concert config to change
 * before building screens and tapping their views. That cached config is shared across tests, so
 * both tests that schedule a concert clear the schedule in a finally block and wait until the
 * cache is null again. The helpers text and shows read the UI only after the main looper has run
 * queued work.
 */
package chat.meme.inke.home.concert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.CalendarContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;

import backend.BackendServer;
import backend.ConcertHandler;
import backend.Store;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.live.concert.ConcertActivity;
import chat.meme.inke.live.concert.ConcertInputDialog;
import chat.meme.inke.nobility.privacy.NoblePrivacyActivity;
import chat.meme.inke.login.LoginChooseActivity;
import chat.meme.inke.pay.ui.AccountActivity;
import chat.meme.inke.pay.WalletTestUser;
import chat.meme.inke.system.ConfigMgr;
import chat.meme.inke.utils.LocaleHelper;

import com.chika.live.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * J30: in the Philippines, a system config in emergency mode (concertUrgent) turns the sign-in
 * choice into the concert home, which shows the concert the config carries: upcoming (its cover
 * opens nothing) until the performer's room opens, then live, its cover opening that stream.
 */
@RunWith(RobolectricTestRunner.class)
public class ConcertModeTest {

    @Test
    public void emergencyConfigOpensTheConcertHome() {
        // BackendServer.start returns the address set in this property, and it is set before any
        // sign-in or config call below.
        System.setProperty("config.server", BackendServer.start());
        long performer = Store.get().signInGuest("concert-performer").uid;
        ShadowApplication app = shadowOf((Application) ApplicationProvider.getApplicationContext());
        // The region code is forced to PH by reflection so the Philippines-only emergency path is
        // taken; the finally block puts null back for the tests that follow.
        ReflectionHelpers.setStaticField(LocaleHelper.class, "regionCode", "PH");
        try {
            // The concert is scheduled one hour ahead in epoch seconds (currentTimeMillis / 1000 +
            // 3600), so the config describes an upcoming concert with no room open yet.
            ConcertHandler.schedule(performer, System.currentTimeMillis() / 1000 + 3600);
            ConcertHandler.setEmergency(true);
            // The sign-in choice screen is built before the config refresh, and its own starts are
            // cleared on the next line, so the only start left to await is the one the emergency
            // config triggers.
            Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
            app.clearNextStartedActivities();
            AccountHandler.refreshConfig();
            // The config refresh finishes asynchronously, so the test polls until some activity
            // start has been recorded.
            WalletTestUser.await(() -> app.peekNextStartedActivity() != null);
            Intent home = app.getNextStartedActivity();
            assertEquals(HomeConcertActivity.class.getName(), home.getComponent().getClassName());
            // The home is built from the very intent the redirect sent, so it opens with whatever
            // extras that intent carried.
            HomeConcertActivity upcoming = Robolectric.buildActivity(HomeConcertActivity.class, home).setup().get();
            assertEquals(upcoming.getString(R.string.JB_startin), text(upcoming, R.id.concert_status_txt_view));
            WalletTestUser.fingerTap(upcoming.findViewById(R.id.center_pic_view));
            // While the concert is still upcoming, a tap on the cover starts nothing, so the next
            // started activity is null.
            assertNull(app.getNextStartedActivity());

            // Opening the performer's room is what turns the concert live; the streamId returned
            // here is compared later with the one the cover's intent carries.
            long streamId = Store.get().openRoom(performer, "Concert", 0, 0, false, false).streamId;
            AccountHandler.refreshConfig();
            // The second home screen is built only after the refreshed config reports status 1,
            // the status the live checks below depend on.
            WalletTestUser.await(() -> ConfigMgr.getInstance().getConcertConfig().status == 1);
            HomeConcertActivity live = Robolectric.buildActivity(HomeConcertActivity.class, home).setup().get();
            assertEquals(live.getString(R.string.JB_Global), text(live, R.id.concert_status_txt_view));
            WalletTestUser.fingerTap(live.findViewById(R.id.center_pic_view));
            Intent concert = app.getNextStartedActivity();
            assertEquals(ConcertActivity.class.getName(), concert.getComponent().getClassName());
            // The stream_id extra defaults to 0 when absent, so a missing extra fails this
            // comparison for any real stream id.
            assertEquals(streamId, concert.getLongExtra("stream_id", 0));
        } finally {
            // Cleanup runs even when an assertion fails: emergency mode off, schedule cleared with
            // zeros, and the room closed through roomOf's stream id, or 0 when no room is open.
            ConcertHandler.setEmergency(false);
            ConcertHandler.schedule(0, 0);
            Store.get().closeRoom(performer, Store.get().roomOf(performer) == null ? 0 : Store.get().roomOf(performer).streamId);
            AccountHandler.refreshConfig();
            // Waiting for a null concert config makes sure the cleared schedule has reached the
            // app's cache before any later test reads it.
            WalletTestUser.await(() -> ConfigMgr.getInstance().getConcertConfig() == null);
            ReflectionHelpers.setStaticField(LocaleHelper.class, "regionCode", null);
        }
    }

    /**
     * Booking the upcoming concert adds it to the calendar and asks to confirm, confirming by
     * itself after a 5-second countdown; a reminder closed with back leaves the concert unbooked.
     */
    @Test
    public void bookingReminderClosedWithBackLeavesTheConcertUnbooked() {
        System.setProperty("config.server", BackendServer.start());
        long performer = Store.get().signInGuest("concert-booking").uid;
        Application context = ApplicationProvider.getApplicationContext();
        // Calendar read and write permissions are granted before the booking tap, so booking can
        // reach the calendar.
        shadowOf(context).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // The phone has one calendar, id 1.
        shadowOf(context.getContentResolver()).setCursor(CalendarContract.Calendars.CONTENT_URI, new BaseCursor() {
            // The fake cursor answers queries on the Calendars URI: moveToFirst reports a row,
            // getLong returns 1 for any column, and close is a no-op.
            @Override
            public boolean moveToFirst() {
                return true;
            }

            @Override
            public long getLong(int column) {
                return 1;
            }

            @Override
            public void close() {
            }
        });
        try {
            // Unlike the first test, no emergency flag is set and the home is built directly
            // without an intent, since only the booking button matters here.
            ConcertHandler.schedule(performer, System.currentTimeMillis() / 1000 + 3600);
            AccountHandler.refreshConfig();
            WalletTestUser.await(() -> ConfigMgr.getInstance().getConcertConfig() != null);
            HomeConcertActivity home = Robolectric.buildActivity(HomeConcertActivity.class).setup().get();
            // The booking tap must open a ConcertSubscribeDialog; getLatestDialog returns the most
            // recent dialog shown.
            WalletTestUser.fingerTap(home.findViewById(R.id.concert_subscribe_view));
            Dialog reminder = ShadowDialog.getLatestDialog();
            assertTrue(reminder instanceof ConcertSubscribeDialog && reminder.isShowing());
            // Back is pressed before the 5-second countdown ends; idling 6 seconds then runs past
            // the moment the automatic confirm would fire, and the button still reading the book
            // string shows that the back press cancelled it.
            reminder.onBackPressed();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
            assertEquals(home.getString(R.string.JB_book), text(home, R.id.concert_subscribe_view));
        } finally {
            // Only the schedule is reset here, because this test set no emergency flag and opened
            // no room.
            ConcertHandler.schedule(0, 0);
            AccountHandler.refreshConfig();
            WalletTestUser.await(() -> ConfigMgr.getInstance().getConcertConfig() == null);
        }
    }

    /**
     * The concert room's gift bar: a gift the balance covers is sent to the concert's stream and
     * paid from the balance, and its line shows in the room's chat list, as a comment typed in the
     * comment box does (sent to the stream, a hidden noble's under the masked name); one it doesn't
     * cover opens the wallet, and nothing is sent. The room's share opens the concert's share
     * sheet, which shares its title and link.
     */
    @Test
    public void concertGiftIsPaidFromTheBalance() {
        long performer = Store.get().signInGuest("concert-room").uid;
        // The viewer is signed into the app by phone, while the performer exists only on the
        // server as a guest.
        long viewer = WalletTestUser.signIn("9170003002");
        // 1060 credited minus 1000 paid for the noble rank leaves 60; waiting until the cached
        // user info shows 60 keeps the app's balance in step with the server before any gift is
        // tapped.
        Store.get().credit(viewer, 1060, "test");
        Store.get().pay(viewer, 1000, "the test's own noble rank");
        WalletTestUser.refreshUserInfo();
        WalletTestUser.await(() -> PersonalInfoHandler.getCachedUserInfo().getBalance() == 60);
        // The viewer, a noble, hides in the noble privacy screen.
        WalletTestUser.fingerTap(Robolectric.buildActivity(NoblePrivacyActivity.class).setup().get().findViewById(R.id.nobility_privacy_switch));
        // The privacy switch must reach the user info (invisible == 1) before the room opens, so
        // the comment below is shown under the masked name.
        WalletTestUser.await(() -> PersonalInfoHandler.getUserInfo().getInvisible() == 1);
        long streamId = Store.get().openRoom(performer, "Concert", 0, 0, false, false).streamId;
        ShadowApplication app = shadowOf((Application) ApplicationProvider.getApplicationContext());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConcertActivity.start(host, streamId, false, null);
        // The room is built from the intent ConcertActivity.start recorded on the host, so it gets
        // exactly the extras start puts in.
        ConcertActivity room = Robolectric.buildActivity(ConcertActivity.class, app.getNextStartedActivity()).setup().get();
        WalletTestUser.await(() -> WalletTestUser.findText(room, "Car") != null);

        // The first gift takes the balance from 60 to 59; the wait below needs both that and beans
        // for the performer, and the assertion pins those beans at exactly 1.
        WalletTestUser.fingerTap(room.findViewById(R.id.concert_gift_1));
        // The stand-in records the performer's income after it takes the payment.
        WalletTestUser.await(() -> Store.get().balance(viewer) == 59 && Store.get().beans(performer) > 0);
        assertEquals(1, Store.get().beans(performer));
        View chat = room.findViewById(R.id.concert_chat_list);
        // The gift's name is read from the slot itself, so the expected chat line follows
        // whichever gift fills the first slot.
        String gift = ((TextView) room.findViewById(R.id.concert_gift_1).findViewById(R.id.fast_gift_name)).getText().toString();
        WalletTestUser.await(() -> shows(chat, "send " + gift));
        WalletTestUser.fingerTap(room.findViewById(R.id.concert_comment_view));
        // The comment box is a dialog fragment tagged concert_input; the text is sent through the
        // editor's send action, as the keyboard's send key would.
        ConcertInputDialog input = (ConcertInputDialog) room.getSupportFragmentManager().findFragmentByTag("concert_input");
        EditText box = input.getDialog().findViewById(R.id.gift_input_et);
        box.setText("What a show");
        box.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // Both the chat line and a server log line naming this uid and stream must appear, so the
        // comment is shown in the room and has reached the server for this stream.
        WalletTestUser.await(() -> shows(chat, "What a show")
                && Store.get().logLines().stream().anyMatch(l -> l.contains("uid " + viewer + " comments in stream " + streamId)));
        // Because the viewer is hidden, the line starts with the masked nickname string and a
        // colon instead of the viewer's name.
        assertTrue(shows(chat, room.getString(R.string.noble_hidesetting_nickname) + ":What a show"));
        // The second gift is one the balance of 59 does not cover, so the tap opens
        // AccountActivity; after idling, the balance is still 59.
        WalletTestUser.fingerTap(room.findViewById(R.id.concert_gift_2));
        assertEquals(AccountActivity.class.getName(), app.getNextStartedActivity().getComponent().getClassName());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(59, Store.get().balance(viewer));

        // The phone has LINE: the sheet's LINE button shares the concert's title and link.
        PackageInfo line = new PackageInfo();
        // Installing a package under LINE's package name is what makes the share sheet offer a
        // LINE button.
        line.packageName = "jp.naver.line.android";
        shadowOf(room.getPackageManager()).installPackage(line);
        WalletTestUser.fingerTap(room.findViewById(R.id.concert_room_share_view));
        // A one-element array lets the lambda keep the button it finds, since a lambda can only
        // capture effectively final locals.
        TextView[] toLine = new TextView[1];
        WalletTestUser.await(() -> (toLine[0] = WalletTestUser.findText(room, room.getString(R.string.line))) != null);
        WalletTestUser.fingerTap(toLine[0]);
        String shared = app.getNextStartedActivity().getDataString();
        assertTrue(shared, shared.startsWith("line://msg/text/" + room.getString(R.string.JB_share1) + " " + HomeConcertFragment.SHARE_URL));
    }

    /**
     * The looper is idled before the read so posted updates have landed; the id must name a
     * TextView or the cast throws.
     */
    private static String text(android.app.Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** True when a TextView shown under root holds the text. */
    private static boolean shows(View root, String text) {
        // A TextView matches only when it is shown (it and every ancestor visible, attached to a
        // window) and its text contains the string anywhere.
        if (root instanceof TextView && root.isShown() && ((TextView) root).getText().toString().contains(text)) {
            return true;
        }
        // Depth-first over children: for a plain View the ViewGroup check in the loop condition
        // ends the loop at once, and the first match returns true without visiting the rest.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (shows(((ViewGroup) root).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}
