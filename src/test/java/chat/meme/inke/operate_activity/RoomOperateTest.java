package chat.meme.inke.operate_activity;

import static chat.meme.inke.pay.WalletTestUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;

import backend.Store;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.manager.wheel.LuckyWheelView;
import chat.meme.inke.operate_activity.room_view.bottom.RoomOperateBottomDialog;

import com.chika.live.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * J10: the streamer's room's bottom menu (its "more" button) shows the lucky wheel the stand-in
 * serves; ten draws with less than 100 coins open the recharge path and draw nothing; a confirmed
 * single draw takes 10 coins.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomOperateTest {
    @Test
    public void tenDrawsNeedAHundredCoinsAndAConfirmedDrawCostsTen() throws Exception {
        FeedTesting.startBackend();
        Store.Session caster = FeedTesting.signInApp("9170001001");
        CastActivity activity = CastRoomTesting.goLive(caster);
        Store.get().credit(caster.uid, 50, "the test's own grant");
        PersonalInfoHandler.fetchUserInfo();
        await(() -> PersonalInfoHandler.getCachedUserInfo() != null && PersonalInfoHandler.getCachedUserInfo().getBalance() == 50);

        activity.findViewById(R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RoomOperateBottomDialog menu = (RoomOperateBottomDialog) activity.getSupportFragmentManager().findFragmentByTag("BottomOperate");
        await(() -> menu.getDialog() != null && find(menu.getDialog().getWindow().getDecorView(), LuckyWheelView.class) != null);
        LuckyWheelView wheel = find(menu.getDialog().getWindow().getDecorView(), LuckyWheelView.class);
        wheel.findViewById(R.id.btn_wheel).performClick();
        Dialog wheelDialog = ShadowDialog.getLatestDialog();
        await(() -> wheelDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Screens the room opened before: only the recharge counts below.
        }
        wheelDialog.findViewById(R.id.tv_ten_shot).performClick();
        wheelDialog.findViewById(R.id.btn_start_draw).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("livePay") != null
                || shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null);
        assertEquals(50, Store.get().balance(caster.uid));

        wheelDialog.findViewById(R.id.tv_one_shot).performClick();
        wheelDialog.findViewById(R.id.btn_start_draw).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_ok).performClick();
        await(() -> Store.get().balance(caster.uid) == 40);
    }

    static <T extends android.view.View> T find(android.view.View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                T found = find(((android.view.ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
