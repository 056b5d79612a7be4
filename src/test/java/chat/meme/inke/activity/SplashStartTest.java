package chat.meme.inke.activity;

import static chat.meme.inke.pay.WalletTestUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import app.login2.LoginInterceptTracker;
import app.timer.FlexibleTimer;
import backend.BackendServer;
import backend.ConfigHandler;
import backend.Store;
import chat.meme.inke.day_signin.PelraFenDialog;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.home.main.MainFeedFragment;
import chat.meme.inke.login.LoginChooseActivity;
import chat.meme.inke.pay.WalletTestUser;
import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.schema.LoginType;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.google.gson.JsonObject;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * J01: the launcher (SplashActivity started with the launcher intent) hands on to the sign-in
 * choice screen when nobody is signed in, and to the main screen, with the stored session applied,
 * once a guest's sign-in on the backend stand-in is stored as the app stores it (its four tabs and
 * the go-live button shown); a stored session
 * whose token is empty is not applied. A new user's first start after the day's sign-in shows the
 * recruitment pop-up (the page its switch names), and the next start the same day does not. A timer
 * such as the splash's holds its task while paused and runs it once resumed.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashStartTest {
    private Application app;

    @Before
    public void setUp() {
        System.setProperty("config.server", BackendServer.start());
        app = RuntimeEnvironment.getApplication();
        // A fresh install: the stores start empty, and the app's in-memory copies of a session
        // another test stored are dropped too.
        UserManager.clear();
        UserManager.setSessionToken(null);
        SettingsHandler.clearLoginInfo();
        LoginInterceptTracker.getInstance().reset();
    }

    @Test
    public void launcherOpensTheChooserThenMainOnceSignedIn() {
        assertEquals(LoginChooseActivity.class.getName(), launch().getComponent().getClassName());

        Store.Session guest = Store.get().signInGuest("splash-start");
        storeSession(guest, guest.token);
        assertNotNull(Store.get().user(UserManager.getUid()));

        Intent main = launch();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(SettingsHandler.getLoginResponse().getSessionToken(), LoginInterceptTracker.getInstance().getRequestId());

        // The main screen: four tabs and the go-live button, the Live tab's feed pages shown.
        ShadowChoreographer.setPaused(true);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag(MainFeedFragment.class.getName()) != null);
        for (ImageView tab : activity.mBtns) {
            assertTrue(tab.isShown());
        }
        assertEquals(4, activity.mBtns.length);
        assertTrue(activity.findViewById(R.id.button_cast).isShown());
        assertEquals(0, activity.currentTabIndex);
    }

    @Test
    public void storedSessionWithAnEmptyTokenIsNotApplied() {
        storeSession(Store.get().signInGuest("splash-start"), "");

        launch();
        assertNull(LoginInterceptTracker.getInstance().getRequestId());
    }

    @Test
    public void theRecruitmentPopUpShowsOnceADay() {
        WalletTestUser.signIn("9170000101");
        String page = System.getProperty("config.server") + "/html/recruit";
        ConfigHandler.setRecruitPage(page);
        Store.OPEN_CONTROLS.remove("COINTASK"); // no coin tasks, whose pop-up would come first
        try {
            ShadowChoreographer.setPaused(true);
            // The day's first start shows the new user's sign-in, which the user closes.
            ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class, launch()).setup();
            await(() -> ShadowDialog.getLatestDialog() instanceof PelraFenDialog && ShadowDialog.getLatestDialog().isShowing());
            WalletTestUser.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.close_view));
            assertNull(recruitment(first.get()));
            first.pause().stop().destroy();

            // The next start shows the recruitment pop-up with the page the switch names.
            ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class, launch()).setup();
            await(() -> recruitment(second.get()) != null && recruitment(second.get()).getView() != null);
            WebView shown = (WebView) ((ViewGroup) recruitment(second.get()).getView()).getChildAt(0);
            assertEquals(page, shadowOf(shown).getLastLoadedUrl());
            // The page is on the window: its window lays it out at a size, inside the screen (the
            // size it is measured at: Robolectric's WebView takes no frame of its own).
            await(() -> shown.isLaidOut() && !shown.isLayoutRequested());
            int[] at = new int[2];
            shown.getLocationOnScreen(at);
            DisplayMetrics screen = app.getResources().getDisplayMetrics();
            assertTrue(shown.getMeasuredWidth() > 0 && shown.getMeasuredHeight() > 0);
            assertTrue(at[0] >= 0 && at[1] >= 0 && at[0] + shown.getMeasuredWidth() <= screen.widthPixels
                    && at[1] + shown.getMeasuredHeight() <= screen.heightPixels);
            second.pause().stop().destroy();

            // The start after it passes it by, storing the time the app was opened instead.
            long opened = SettingsHandler.getPersistPrefs().getLong("PREF_SAVE_LAST_OPEN_APP_TIME", 0);
            MainActivity third = Robolectric.buildActivity(MainActivity.class, launch()).setup().get();
            await(() -> recruitment(third) != null || SettingsHandler.getPersistPrefs().getLong("PREF_SAVE_LAST_OPEN_APP_TIME", 0) != opened);
            assertNull(recruitment(third));
        } finally {
            ConfigHandler.setRecruitPage(null);
            Store.OPEN_CONTROLS.add("COINTASK");
        }
    }

    @Test
    public void aPausedTimerRunsItsTaskOnlyAfterItsResume() throws InterruptedException {
        CountDownLatch ran = new CountDownLatch(1);
        FlexibleTimer timer = new FlexibleTimer(app, "paused", ran::countDown).setDelay(300L);
        timer.start();
        timer.pause();
        assertFalse(ran.await(600, TimeUnit.MILLISECONDS));
        timer.resume();
        assertTrue(ran.await(5, TimeUnit.SECONDS));
    }

    private static DialogFragment recruitment(MainActivity main) {
        return (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("showRecruitmentDialogFragment");
    }

    /**
     * Stores a guest sign-in's answer as the app does after one (AccountHandler's social login):
     * the login_info cache file and the LoginResponse in the preferences.
     */
    private static void storeSession(Store.Session session, String token) {
        JsonObject answer = new JsonObject();
        answer.addProperty("uid", session.uid);
        answer.addProperty("sessionToken", token);
        answer.addProperty("key", session.keyBase64());
        answer.addProperty("iv", session.ivBase64());
        answer.addProperty("guestType", 1);
        SettingsHandler.setLoginType2(LoginType.TYPE_GUEST.toSettingLoginType());
        UserManager.setLoginData(JsonUtils.fromJsonString(answer.toString(), LoginResponse.class), false);
    }

    /** Starts the launcher activity as a phone does and returns the activity it hands on to. */
    private Intent launch() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        await(() -> shadowOf(app).peekNextStartedActivity() != null && splash.isFinishing());
        return shadowOf(app).getNextStartedActivity();
    }
}
