package chat.meme.inke.operate_activity;

import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static chat.meme.inke.pay.WalletTestUser.fingerTap;
import static chat.meme.inke.pay.WalletTestUser.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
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
import chat.meme.inke.activity.ShareActivity;
import chat.meme.infrastructure.wiget.MarqueeTextView;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.live.core.vm.CloudControlVM;
import chat.meme.inke.manager.wheel.AwardInfo;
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
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import chat.meme.inke.pay.WalletTestUser;

/**
 * J10: the streamer's room's bottom menu (its "more" button) shows the lucky wheel the stand-in
 * serves; ten draws with less than 100 coins open the recharge path and draw nothing; a confirmed
 * single draw takes 10 coins and shows its prize, which the wheel's record names and its news line
 * tells when the wheel opens again; ten draws the
 * stand-in refuses fail and take nothing; ten paid draws show their prizes, each kind once; with
 * WhatsApp on the phone, a share from the wheel gives a free draw. The hourly red packet pushed to the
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

        Dialog wheelDialog = openWheel(activity);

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
        // The wheel's record names the prize won and its number.
        JsonObject won = CastRoomTesting.secureCall(caster, "/rest/api/gift/getLuckyDrawHistory", new JsonObject())
                .getAsJsonArray("list").get(0).getAsJsonObject();
        String prize = activity.getString(R.string.congrats, AwardInfo.getWheelInfo(won.get("type").getAsLong(), won.get("subtype").getAsLong()).second,
                won.get("number").getAsString());
        wheelDialog.findViewById(R.id.tv_record).performClick();
        Dialog record = ShadowDialog.getLatestDialog();
        await(() -> record.isShowing() && findText(record.findViewById(R.id.listview), prize) != null);
        record.findViewById(R.id.iv_close).performClick();
        // The wheel opened again tells the room's draw in its news line.
        String news = String.format(activity.getString(R.string.pop_run), Store.get().user(caster.uid).nickName,
                AwardInfo.getWheelInfo(won.get("type").getAsLong(), won.get("subtype").getAsLong()).second);
        wheelDialog.dismiss();
        Dialog wheelAgain = openWheel(activity);
        await(() -> String.valueOf(((MarqueeTextView) wheelAgain.findViewById(R.id.tv_title)).getmContent()).contains(news));

        // Ten draws the app's balance covers when they are asked for, but another phone spends
        // the coins before they are confirmed: the stand-in's refusal is a failed draw, and
        // nothing is taken.
        Store.get().credit(caster.uid, 60, "the test's own grant");
        WalletTestUser.refreshUserInfo();
        await(() -> PersonalInfoHandler.getCachedUserInfo().getBalance() == 100);
        wheelAgain.findViewById(R.id.tv_ten_shot).performClick();
        wheelAgain.findViewById(R.id.btn_start_draw).performClick();
        Store.get().pay(caster.uid, 10, "another phone's purchase");
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        await(() -> ShadowToast.showedCustomToast(activity.getString(R.string.lottery_failure_msg), R.id.toast_content));
        assertEquals(90, Store.get().balance(caster.uid));

        // Paid, ten draws show their prizes.
        Store.get().credit(caster.uid, 10, "the test's own grant");
        wheelAgain.findViewById(R.id.btn_start_draw).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // The stand-in records the prizes after it takes the coins, then answers: the wheel spins.
        WheelView spinningAgain = wheelAgain.findViewById(R.id.wheel_view);
        await(() -> Store.get().balance(caster.uid) == 0 && spinningAgain.isAnimating());
        JsonObject lastTen = new JsonObject();
        lastTen.addProperty("offset", 0);
        lastTen.addProperty("count", 10);
        java.util.Set<String> kinds = new java.util.HashSet<>();
        for (com.google.gson.JsonElement draw : CastRoomTesting.secureCall(caster, "/rest/api/gift/getLuckyDrawHistory", lastTen).getAsJsonArray("list")) {
            kinds.add(draw.getAsJsonObject().get("type") + ":" + draw.getAsJsonObject().get("subtype"));
        }
        await(() -> drawResultShown(kinds.size()));

        // With WhatsApp on the phone the wheel offers a draw for a share: its button opens the
        // share sheet, whose WhatsApp, once WhatsApp answers, spins the wheel for nothing.
        fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_close));
        await(() -> !spinningAgain.isAnimating());
        wheelAgain.dismiss();
        PackageInfo whatsApp = new PackageInfo();
        whatsApp.packageName = "com.whatsapp";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(whatsApp);
        Dialog sharing = openWheel(activity);
        await(() -> activity.getString(R.string.lucky_spins_share_free).equals(((TextView) sharing.findViewById(R.id.btn_start_draw_txt)).getText().toString()));
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // Screens the room opened before: only the share sheet counts below.
        }
        fingerTap(sharing.findViewById(R.id.btn_start_draw));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        fingerTap(findText(share, share.getString(R.string.whatsapp)));
        Intent toWhatsApp = shadowOf(share).getNextStartedActivityForResult().intent;
        assertEquals("com.whatsapp", toWhatsApp.getPackage());
        shadowOf(share).receiveResult(toWhatsApp, Activity.RESULT_OK, null);
        await(() -> drawResultShown(1));
        assertEquals(0, Store.get().balance(caster.uid));
        assertEquals(12, CastRoomTesting.secureCall(caster, "/rest/api/gift/getLuckyDrawHistory", new JsonObject()).getAsJsonArray("list").size());
    }

    @Test
    public void theHourlyAndAViewersRedPacketsAreGrabbedInTheRoom() throws Exception {
        FeedTesting.startBackend();
        Store.Session caster = FeedTesting.signInApp("9170001002");
        CastActivity activity = CastRoomTesting.goLive(caster);
        await(() -> RedPackageManager.getInstance().getRedPackage() != null);

        // The hour is due: the room's pushed packet opens its dialog, whose button wins 1 to 5 coins.
        String batchId = RoomOperateHandler.hourlyRedPacket(Store.get().roomOf(caster.uid).streamId);
        await(() -> ShadowDialog.getLatestDialog() instanceof GrabRedPackageDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_ok).performClick();
        await(() -> Store.get().balance(caster.uid) > 0);
        long won = Store.get().balance(caster.uid);
        await(() -> ("Χ " + won).equals(((TextView) dialog.findViewById(R.id.tv_content)).getText().toString()));

        // The same batch grabbed again gets nothing: the dialog tells it was snatched.
        GrabRedPackageDialog again = new GrabRedPackageDialog(activity, RedPackageManager.getInstance().getRedPackage().data,
                batchId, RedPackageManager.getInstance().getRoomId(), true);
        again.show();
        again.findViewById(R.id.btn_ok).performClick();
        await(() -> activity.getString(R.string.hourtop_redbag_result_snatched).equals(((TextView) again.findViewById(R.id.tv_content)).getText().toString()));
        assertEquals(won, Store.get().balance(caster.uid));
        again.dismiss();

        // A viewer's red packet (J07) shows in the room's entry (its control names the types); the
        // streamer's grab is told in the room's chat.
        Store.Session viewer = FeedTesting.phoneUser("9170001005");
        Store.get().credit(viewer.uid, 50, "the test's own grant");
        JsonObject packet = new JsonObject();
        packet.addProperty("anchorId", caster.uid);
        packet.addProperty("streamId", Store.get().roomOf(caster.uid).streamId);
        packet.addProperty("amount", 50);
        packet.addProperty("count", 2);
        packet.addProperty("type", 2);
        CastRoomTesting.plainCall(viewer, "/rest/api/riddle/redpack/setting", packet);
        await(() -> activity.findViewById(R.id.operate_red_pack_bg_view) != null && activity.findViewById(R.id.operate_red_pack_bg_view).isShown());
        fingerTap(activity.findViewById(R.id.operate_red_pack_bg_view));
        // Before the entry's own countdown ends, its tap opens the dialog with the grab button,
        // disabled while the dialog's countdown runs: the finger waits until it opens. Once the
        // entry's countdown has ended, its tap grabs at once and the dialog opens with the result.
        DialogFragment[] grab = new DialogFragment[1];
        View[] button = new View[1];
        await(() -> (grab[0] = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("UserRedPackGrabFragment")) != null
                && grab[0].getDialog() != null && ((button[0] = grab[0].getDialog().findViewById(R.id.live_red_pack_grab_view)) == null
                        ? grab[0].getDialog().findViewById(R.id.live_red_pack_grab_success_title_view) != null
                        : button[0].isEnabled() && button[0].isShown()));
        if (button[0] != null) {
            fingerTap(button[0]);
        }
        await(() -> Store.get().balance(caster.uid) > won);
        String got = activity.getString(R.string.room_red_packet_broadcast3, Store.get().user(caster.uid).nickName,
                Store.get().user(viewer.uid).nickName, Store.get().balance(caster.uid) - won);
        await(() -> TextRTMManager.getInstance().getMessages().stream().anyMatch(line -> got.equals(line.getChatContent())));
        // The app takes the room's last pushes before the test ends: EventBus's main-thread queue,
        // kept across tests, would otherwise wait on a message the next test's looper never runs.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void aWishSetFromTheStreamersMenuIsFilledByAViewersGift() throws Exception {
        FeedTesting.startBackend();
        Store.Session caster = FeedTesting.signInApp("9170001003");
        CastActivity activity = CastRoomTesting.goLive(caster);
        GiftPoolManager.getInstance().reset();
        await(() -> GiftPoolManager.getInstance().isInitialized());
        // The room's control opens the wish pool: the streamer's menu offers a wish.
        await(() -> new ViewModelProvider(activity).get(CloudControlVM.class).isWishPoolOpen());
        View menu = openMenu(activity);
        String wish = activity.getString(R.string.wishing_title);
        await(() -> findText(menu, wish) != null);
        tap(findText(menu, wish));
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment setting = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("WishPoolSetting");
        await(() -> findText(setting.getDialog().getWindow().getDecorView(), "Rose") != null);
        tap(findText(setting.getDialog().getWindow().getDecorView(), "Rose"));
        setting.getDialog().findViewById(R.id.wishpool_setting_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // No count chosen: the dialog says so and wishes nothing; five Roses are wished.
        setting.getDialog().findViewById(R.id.wishpool_setting_confirm).performClick();
        assertTrue(ShadowToast.showedCustomToast(activity.getString(R.string.wishing_toast2), R.id.toast_content));
        fingerTap(setting.getDialog().findViewById(R.id.wishpool_advance_rb_5));
        setting.getDialog().findViewById(R.id.wishpool_setting_confirm).performClick();
        await(() -> activity.findViewById(R.id.wishpool_pb_tv) != null && activity.findViewById(R.id.wishpool_pb_tv).isShown()
                && "0/5".equals(((TextView) activity.findViewById(R.id.wishpool_pb_tv)).getText().toString()));

        // A viewer's Rose in the room fills the wish by one.
        Store.Session viewer = FeedTesting.phoneUser("9170001004");
        Store.get().credit(viewer.uid, 1, "the test's own grant");
        CastRoomTesting.sendRose(viewer, Store.get().roomOf(caster.uid));
        await(() -> "1/5".equals(((TextView) activity.findViewById(R.id.wishpool_pb_tv)).getText().toString()));
    }

    /**
     * The room's bottom menu (the "more" button), once its dialog shows. It is opened after the room's
     * operate list has come, whose arrival closes an open menu (callBackShowBottomView).
     */
    private static View openMenu(CastActivity activity) {
        await(() -> new ViewModelProvider(activity).get(OperateVM.class).getRoomListValue().getValue() != null);
        activity.findViewById(R.id.btn_more).performClick();
        RoomOperateBottomDialog[] menu = new RoomOperateBottomDialog[1];
        await(() -> (menu[0] = (RoomOperateBottomDialog) activity.getSupportFragmentManager().findFragmentByTag("BottomOperate")) != null
                && menu[0].getDialog() != null);
        return menu[0].getDialog().getWindow().getDecorView();
    }

    /** The wheel's dialog, opened from its button in the room's bottom menu (the "more" button). */
    private static Dialog openWheel(CastActivity activity) {
        View menu = openMenu(activity);
        await(() -> find(menu, LuckyWheelView.class) != null);
        fingerTap(find(menu, LuckyWheelView.class).findViewById(R.id.btn_wheel));
        Dialog wheelDialog = ShadowDialog.getLatestDialog();
        await(() -> wheelDialog.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return wheelDialog;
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

    public static <T extends android.view.View> T find(android.view.View root, Class<T> type) {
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
