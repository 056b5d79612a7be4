package chat.meme.inke.activity;

import static chat.meme.inke.pay.WalletTestUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import backend.Store;
import chat.meme.infrastructure.ui.BaseFragmentWrapperActivity;
import chat.meme.inke.feedback.FeedbackEntryActivity;
import chat.meme.inke.login.LoginChooseActivity;
import chat.meme.inke.pay.WalletTestUser;
import chat.meme.inke.profile.TickForeverListActivity;
import chat.meme.inke.utils.NetworkUtils;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.mixpush.MixPushService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * J26: on the settings screen a signed-in user turns chat notifications off (offline first: the
 * switch snaps back; then through the one-time confirm dialog, and NIM's push setting reads back
 * off), then signs out: the stand-in ends the session and the login chooser opens. Its rows show
 * a word and open their pages. On a Philippine SIM the main screen asks for the language until one
 * is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private static final String PHONE = "9175550303";

    @Test
    public void turnsNotificationsOffAndSignsOutToTheLoginChooser() {
        WalletTestUser.signIn(PHONE);
        long uid = UserManager.getUid();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        await(() -> settings.pushStatusView.isChecked());

        NetworkUtils.setEnabled(false);
        WalletTestUser.fingerTap(settings.pushStatusView);
        NetworkUtils.setEnabled(true);
        assertNotNull(WalletTestUser.findToastText(settings.getString(R.string.network_connection_failed)));
        assertTrue(settings.pushStatusView.isChecked());

        WalletTestUser.fingerTap(settings.pushStatusView);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(confirm);
        WalletTestUser.fingerTap(confirm.findViewById(R.id.dialog_confirm_ok));
        await(() -> !NIMClient.getService(MixPushService.class).isEnable());
        assertFalse(settings.pushStatusView.isChecked());

        // The user scrolls the settings to their last row, Log out, and taps it.
        View logout = settings.findViewById(R.id.logout_line);
        ((View) logout.getParent().getParent()).scrollTo(0, logout.getBottom());
        WalletTestUser.fingerTap(logout);
        WalletTestUser.fingerTap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        ActivityTesting.next(LoginChooseActivity.class);
        await(() -> Store.get().logLines().contains("[backend] uid " + uid + " signed out"));
    }

    @Test
    public void rowsShowAWordAndOpenTheirPages() {
        WalletTestUser.signIn(PHONE);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Object[][] rows = {
                {R.id.about_line, AboutUsActivity.class}, {R.id.conversation_line, FeedbackEntryActivity.class},
                {R.id.block_list_layout, BaseFragmentWrapperActivity.class}, {R.id.tick_list_layout, TickForeverListActivity.class},
                {R.id.faq_line, null}, {R.id.logout_line, null}};
        for (Object[] row : rows) {
            TextView view = settings.findViewById((Integer) row[0]);
            String name = settings.getResources().getResourceEntryName((Integer) row[0]);
            assertTrue(name + " shows a word", view.isShown() && view.getText().length() > 0);
            if (row[1] != null) {
                WalletTestUser.fingerTap(view);
                // ButterKnife takes the next click only once the main looper has run.
                shadowOf(Looper.getMainLooper()).idle();
                Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                assertEquals(name, ((Class<?>) row[1]).getName(), started.getComponent().getClassName());
            }
        }
    }

    @Test
    public void mainScreenOnAPhilippineSimAsksForTheLanguage() {
        WalletTestUser.signIn(PHONE);
        long uid = UserManager.getUid();
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class)).setSimCountryIso("ph");
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> main.getSupportFragmentManager().findFragmentByTag("language") != null);
        DialogFragment picker = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag("language");
        // Closed without a choice: English is applied and reported (off the main thread; the main
        // looper is not run, since the screen's recreation in the new language is the host's).
        picker.getDialog().findViewById(R.id.multi_lang_close).performClick();
        long end = System.currentTimeMillis() + 10000;
        while (!Store.get().logLines().contains("[backend] uid " + uid + " chose language en")) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
