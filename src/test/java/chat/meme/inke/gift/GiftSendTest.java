package chat.meme.inke.gift;

import static chat.meme.inke.pay.WalletTestUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import backend.Store;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.pay.WalletTestUser;

import com.chika.live.R;

import gift.GiftPoolManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J07: the gift panel of a room lists the gift pool the stand-in serves; sending a Rose takes its
 * price from the viewer's balance and gives it to the streamer, recorded for the ranks. A Car the
 * balance can't pay opens the room's recharge sheet and sends nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftSendTest {
    @Test
    public void roseIsPaidToTheStreamerAndACarTooDearOpensTheRecharge() throws Exception {
        long viewer = WalletTestUser.signIn("9170000701");
        Store.Session anchor = FeedTesting.phoneUser("9170000702");
        Store.Room room = Store.get().openRoom(anchor.uid, "room", 0, 0, false, false);
        Store.get().credit(viewer, 100, "the test's own grant");
        PersonalInfoHandler.fetchUserInfo();
        await(() -> PersonalInfoHandler.getCachedUserInfo().getBalance() == 100);
        RtmRoomManager.setRoomStates(anchor.uid, room.streamId, 0, false);
        GiftPoolManager.getInstance().reset();
        await(() -> GiftPoolManager.getInstance().isInitialized());

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(R.id.gift_panel_placeholder);
        activity.setContentView(container);
        GiftPanelRoot panel = GiftPanelRoot.newInstance(anchor.uid, 0, "PH");
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.gift_panel_placeholder, panel).commitNow();
        panel.showPanelAnimated(false);
        await(() -> WalletTestUser.findText(activity, "Rose") != null && WalletTestUser.findText(activity, "100") != null);

        select(WalletTestUser.findText(activity, "Rose"));
        activity.findViewById(R.id.send_gift_btn).performClick();
        await(() -> Store.get().balance(viewer) == 99);
        assertEquals(1, Store.get().balance(anchor.uid));
        Store.Gift gift = Store.get().gifts().get(Store.get().gifts().size() - 1);
        assertEquals(viewer, gift.fromUid);
        assertEquals(anchor.uid, gift.toUid);

        panel.showPanelAnimated(false);
        await(() -> WalletTestUser.findText(activity, "Car") != null);
        select(WalletTestUser.findText(activity, "Car"));
        activity.findViewById(R.id.send_gift_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag("livePay"));
        assertEquals(99, Store.get().balance(viewer));
    }

    /** Taps the grid item that shows the view. */
    private static void select(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }
}
