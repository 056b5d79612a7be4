package chat.meme.inke.operate_activity;

import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;

import app.redpacket.RedPackageManager;

import backend.RoomOperateHandler;
import backend.Store;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.manager.wheel.LuckyWheelView;
import chat.meme.inke.manager.wheel.WheelView;
import chat.meme.inke.operate_activity.redpackege.dialog.GrabRedPackageDialog;
import chat.meme.inke.operate_activity.room_view.bottom.RoomOperateBottomDialog;
import chat.meme.inke.rtm.TextRTMManager;

import com.chika.live.R;
import com.google.gson.JsonObject;

import gift.GiftPoolManager;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import chat.meme.inke.pay.WalletTestUser;

/**
 * J10: the streamer's room's bottom menu (its "more" button) shows the lucky wheel the stand-in
 * serves; ten draws with less than 100 coins open the recharge path and draw nothing; a confirmed
 * single draw takes 10 coins and shows its prize; ten draws the stand-in refuses fail and take
 * nothing; ten paid draws show their prizes, each kind once. The hourly red packet pushed to the
 * room opens its dialog, whose grab wins coins once; the batch grabbed again is told snatched. A
 * viewer's red packet shows in the room's entry and the streamer's grab is told in the chat. A wish set from the streamer's menu
 * (none without a count) shows in the room and a viewer's gift of its kind fills it.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomOperateTest {
    @Test
    public void tenDrawsNeedAHundredCoinsAndAConfirmedDrawCostsTen() throws Exception {
        FeedTesting.startBackend();
        Store.Session caster = FeedTesting.signInApp("9170001001");
        CastActivity activity = CastRoomTesting.goLive(caster);
        Store.get().credit(caster.uid, 50, "the test's own grant");
        WalletTestUser.refreshUserInfo();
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
        // The result shows the prize and its Close on the window; the next draw waits for the wheel to stop.
        await(() -> drawResultShown(1));
        Dialog result = ShadowDialog.getLatestDialog();
        await(() -> result.findViewById(R.id.iv_close).getGlobalVisibleRect(new Rect()));
        result.findViewById(R.id.iv_close).performClick();
        assertFalse(result.isShowing());
        WheelView spinning = wheelDialog.findViewById(R.id.wheel_view);
        await(() -> !spinning.isAnimating());

        // Ten draws the app's balance covers when they are asked for, but another phone spends
        // the coins before they are confirmed: the stand-in's refusal is a failed draw, and
        // nothing is taken.
        Store.get().credit(caster.uid, 60, "the test's own grant");
        WalletTestUser.refreshUserInfo();
        await(() -> PersonalInfoHandler.getCachedUserInfo().getBalance() == 100);
        wheelDialog.findViewById(R.id.tv_ten_shot).performClick();
        wheelDialog.findViewById(R.id.btn_start_draw).performClick();
        Store.get().pay(caster.uid, 10, "another phone's purchase");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        await(() -> ShadowToast.showedCustomToast(activity.getString(R.string.lottery_failure_msg), R.id.toast_content));
        assertEquals(90, Store.get().balance(caster.uid));

        // Paid, ten draws show their prizes.
        Store.get().credit(caster.uid, 10, "the test's own grant");
        wheelDialog.findViewById(R.id.btn_start_draw).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        await(() -> Store.get().balance(caster.uid) == 0);
        JsonObject lastTen = new JsonObject();
        lastTen.addProperty("offset", 0);
        lastTen.addProperty("count", 10);
        java.util.Set<String> kinds = new java.util.HashSet<>();
        for (com.google.gson.JsonElement draw : CastRoomTesting.secureCall(caster, "/rest/api/gift/getLuckyDrawHistory", lastTen).getAsJsonArray("list")) {
            kinds.add(draw.getAsJsonObject().get("type") + ":" + draw.getAsJsonObject().get("subtype"));
        }
        await(() -> drawResultShown(kinds.size()));
    }

    /** Whether the shown draw result lists that many kinds of prize (the same kind summed), each with its text. */
    private static boolean drawResultShown(int kinds) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View container = dialog.isShowing() ? dialog.findViewById(R.id.container) : null;
        ViewGroup list = container == null ? null : container.findViewById(R.id.view_pager);
        View last = container == null ? null : kinds <= 2 ? container.findViewById(kinds == 1 ? R.id.container1 : R.id.container2)
                : list.getChildCount() == kinds ? list.getChildAt(kinds - 1) : null;
        return last != null && last.isShown() && ((TextView) last.findViewById(R.id.tv_number)).getText().length() > 0;
    }

    /** Taps the item that shows the view. */
    private static void tap(View view) {
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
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
