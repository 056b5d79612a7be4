package chat.meme.inke.operate_activity;

import static chat.meme.inke.pay.WalletTestUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import backend.RoomOperateHandler;
import backend.Store;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.foundation.GlobalBizMgr;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.live.pager_dialog.PagerDialog;

import com.chika.live.R;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J10: the pop-ups the stand-in holds for a room show in a viewer's room, a page each, once the
 * viewer has watched for their time; a buff time started in a room shows its badge with the
 * countdown.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomPopupTest {
    private static AudienceActivity openedRoom;

    /** One room screen at a time, as on a phone: a room left open would still take the next one's events. */
    @After
    public void leaveRoom() {
        EventBus.getDefault().unregister(openedRoom);
    }

    @Test
    public void theRoomsPopUpsShowAfterTheirWatchTime() throws Exception {
        FeedTesting.startBackend();
        Store.Session caster = FeedTesting.phoneUser("9170001051");
        Store.Room room = Store.get().openRoom(caster.uid, "room", 64, 0, false, false);
        RoomOperateHandler.roomPops(room.streamId, 60, new String[]{"SignNewUser", "", "sign.png"},
                new String[]{"FirstRechargeNew", "", "recharge.png"});
        FeedTesting.signInApp("9170001052");
        // A phone that has shown no pop-up and watched no room since it started.
        for (int key = 16; key <= 18; key++) {
            GlobalBizMgr.getInstance().remove(key);
        }
        AudienceActivity activity = watch(caster, room);
        await(() -> Long.valueOf(60000).equals(GlobalBizMgr.getInstance().get(18)));
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("pager dialog"));

        // The show is posted from the config's worker thread, maybe after the read above: the
        // watch time runs on until it shows.
        long watched = SystemClock.uptimeMillis();
        await(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            return activity.getSupportFragmentManager().findFragmentByTag("pager dialog") != null;
        });
        assertTrue(SystemClock.uptimeMillis() - watched >= 30000);
        PagerDialog pops = (PagerDialog) activity.getSupportFragmentManager().findFragmentByTag("pager dialog");
        assertTrue(pops.getDialog().isShowing());
        assertEquals(2, ((ViewPager) pops.getView().findViewById(R.id.pager_dialog_vp)).getAdapter().getCount());
    }

    @Test
    public void aBuffTimeShowsItsBadgeWithItsCountdown() throws Exception {
        FeedTesting.startBackend();
        Store.Session caster = FeedTesting.phoneUser("9170001053");
        Store.Room room = Store.get().openRoom(caster.uid, "room", 64, 0, false, false);
        RoomOperateHandler.startBuffTime(room.streamId, 5, false);
        FeedTesting.signInApp("9170001054");
        AudienceActivity activity = watch(caster, room);
        await(() -> activity.findViewById(R.id.buff_time_root) != null && activity.findViewById(R.id.buff_time_root).isShown());
        View badge = activity.findViewById(R.id.buff_time_root);
        assertEquals("x2", ((TextView) badge.findViewById(R.id.buff_time_multiple_tv)).getText().toString());
        assertTrue(((TextView) badge.findViewById(R.id.buff_time_tv)).getText().toString().startsWith("0"));
    }

    /** The viewer's room of the caster's stream. */
    private static AudienceActivity watch(Store.Session caster, Store.Room room) {
        AccountHandler.init(RuntimeEnvironment.getApplication());
        AccountHandler.refreshConfig();
        await(() -> SettingsHandler.getSystemConfig() != null);
        openedRoom = CastRoomTesting.watch(caster, room).get();
        return openedRoom;
    }
}
