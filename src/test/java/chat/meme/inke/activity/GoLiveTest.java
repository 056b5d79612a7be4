package chat.meme.inke.activity;

import static chat.meme.inke.home.main.FeedTesting.await;
import static chat.meme.inke.home.main.FeedTesting.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import backend.Store;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.live.choose.CastLockPwdDialog;
import chat.meme.inke.live.choose.CommonChooseFragment;
import chat.meme.inke.live.finish_page.GarleTraActivity;

import com.chika.live.R;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * J06: the go-live screen's start button opens a room at the backend stand-in with the typed title
 * (the room the Live tab lists), closing it ends the room there and opens the finish page with the
 * live's duration; a room password shorter than four characters is refused.
 */
@RunWith(RobolectricTestRunner.class)
public class GoLiveTest {
    @BeforeClass
    public static void startBackend() {
        FeedTesting.startBackend();
    }

    private static CommonChooseFragment visibleChoose(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof CommonChooseFragment && fragment.isMenuVisible()) {
                return (CommonChooseFragment) fragment;
            }
            CommonChooseFragment found = visibleChoose(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean hasClock(android.view.View view) {
        if (view instanceof android.widget.TextView) {
            return String.valueOf(((android.widget.TextView) view).getText()).matches("00:0\\d:\\d\\d");
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                if (hasClock(((android.view.ViewGroup) view).getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    private static ActivityController<CastActivity> openCastScreen() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        return Robolectric.buildActivity(CastActivity.class, CastActivity.createIntent(RuntimeEnvironment.getApplication(), 64)).setup();
    }

    @Test
    public void startOpensTheRoomAndCloseShowsTheSummary() {
        Store.Session caster = FeedTesting.signInApp("9170000601");
        ActivityController<CastActivity> controller = openCastScreen();
        CastActivity activity = controller.get();
        CommonChooseFragment[] choose = new CommonChooseFragment[1];
        await(() -> (choose[0] = visibleChoose(activity.getSupportFragmentManager())) != null);
        ((EditText) choose[0].getView().findViewById(R.id.castTitleView)).setText("Evening songs");
        choose[0].getView().findViewById(R.id.startCastButton).performClick();

        await(() -> Store.get().roomOf(caster.uid) != null);
        Store.Room room = Store.get().roomOf(caster.uid);
        assertEquals("Evening songs", room.title);
        assertEquals(64, room.roomType);
        assertTrue(Store.get().rooms().contains(room));
        // After the countdown the room screen loads the room as its caster.
        String loaded = "uid " + caster.uid + " gets room " + room.streamId;
        await(() -> Store.get().logLines().stream().anyMatch(line -> line.contains(loaded)));

        activity.closeCastLive();
        Intent finish = shadowOf(activity).getNextStartedActivity();
        assertEquals(GarleTraActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals(String.valueOf(room.streamId), String.valueOf(finish.getExtras().get("stream_id")));
        controller.pause().stop();
        await(() -> Store.get().roomOf(caster.uid) == null);
        GarleTraActivity page = Robolectric.buildActivity(GarleTraActivity.class, finish).setup().get();
        // The summary's duration, some seconds, shows as a clock.
        await(() -> hasClock(page.getWindow().getDecorView()));
    }

    @Test
    public void shortRoomPasswordIsRefused() {
        Store.Session caster = FeedTesting.signInApp("9170000602");
        CastActivity activity = openCastScreen().get();
        CastLockPwdDialog dialog = new CastLockPwdDialog();
        dialog.showNow(activity.getSupportFragmentManager(), null);
        ((EditText) dialog.getView().findViewById(R.id.pwdInputView)).setText("12");
        dialog.getView().findViewById(R.id.confirmPwdTv).performClick();

        assertNotNull(findText(ShadowToast.getLatestToast().getView(), activity.getString(R.string.passwordroom_formatincorrect)));
        assertTrue(dialog.isAdded());
        assertNull(Store.get().roomOf(caster.uid));
    }
}
