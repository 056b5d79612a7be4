package chat.meme.inke.task.user_task;

import static chat.meme.inke.gift.CastRoomTesting.sendRose;
import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static chat.meme.inke.pay.WalletTestUser.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.Store;
import chat.meme.inke.activity.ActivityTesting;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.day_signin.PelraFenDialog;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.live.user_task.UserTaskDialogFragment;
import chat.meme.inke.pay.WalletTestUser;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.operate_activity.user_task.UserTaskPanel;
import chat.meme.inke.sevendaysingin.MyUserTaskActivity;
import chat.meme.inke.shop.ShoppingActivity;
import chat.meme.inke.utils.UserManager;
import com.chika.live.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J23: the task centre lists the user's tasks from the stand-in, each from 0, so nothing is
 * claimable before the user has watched or sent anything; a gift sent makes "Send a gift"
 * claimable, and claiming it shows its award, adds it to the balance and marks the row claimed;
 * tapping it again asks for nothing; the task page's rules open under the missions title; it claims the task's welfare points, which pay
 * for an item of the mall's welfare tab's exchange list, whose stock the exchange lowers (the last
 * one gone, the item is sold out). In a room, the "more" sheet's task panel claims a finished
 * task's welfare points (the gift panel's points row opens the panel too, in the room), which pay for a draw in the mall's welfare tab (opened from the task
 * page): the wheel turns to the prize, which the draw shows and the latest draws tell, and a thing won
 * opens its delivery form, whose send the stand-in keeps; five draws, more than the points left pay for, are refused. The main
 * screen's coin task pop-up (on the start after the day's sign-in) tells the coins the tasks
 * hold and opens the coin task page, as the Live tab's coin icon does; with the room config the Live
 * tab fetched, the task page's seven-day calendar shows the red bag on days 3 and 7.
 */
@RunWith(RobolectricTestRunner.class)
public class UserTaskClaimTest {

    @Test
    public void aTaskIsClaimedOnceItsProgressIsMade() throws Exception {
        long uid = WalletTestUser.signIn("9170000024");
        UserTaskActivity fresh = Robolectric.buildActivity(UserTaskActivity.class).setup().get();
        await(() -> findText(fresh, "Watch 5 min") != null);
        assertEquals(2, ((RecyclerView) fresh.findViewById(R.id.userTaskRv)).getAdapter().getItemCount());
        assertNotNull(findText(fresh, "0/5"));
        assertNull(findText(fresh, fresh.getString(R.string.tasks_button2)));
        ((RecyclerView) fresh.findViewById(R.id.userTaskRv)).scrollToPosition(1);
        await(() -> findText(fresh, "0/1") != null);
        assertNull(findText(fresh, fresh.getString(R.string.tasks_button2)));

        // A Rose to a streamer, paid from the test's own coin.
        Store.Session anchor = FeedTesting.phoneUser("9170000025");
        Store.get().credit(uid, 1, "the test's own grant");
        sendRose(Store.get().session(UserManager.getSessionToken()), Store.get().openRoom(anchor.uid, "room", 0, 0, false, false));

        UserTaskActivity page = Robolectric.buildActivity(UserTaskActivity.class).setup().get();
        await(() -> findText(page, "Watch 5 min") != null);
        ((RecyclerView) page.findViewById(R.id.userTaskRv)).scrollToPosition(1);
        await(() -> findText(page, page.getString(R.string.tasks_button2)) != null);
        assertNotNull(findText(page, "1/1"));
        findText(page, page.getString(R.string.tasks_button2)).performClick();
        await(() -> page.getSupportFragmentManager().findFragmentByTag("user_task_award") != null
                && findText(page, page.getString(R.string.tasks_button3)) != null);
        assertEquals(50, Store.get().balance(uid));

        findText(page, page.getString(R.string.tasks_button3)).performClick(); // a claimed row asks nothing
        long settled = System.currentTimeMillis() + 500;
        await(() -> System.currentTimeMillis() > settled);
        assertEquals(50, Store.get().balance(uid));
        assertEquals(0, Store.get().logLines().stream().filter(l -> l.contains("uid " + uid + " task 2 not claimable")).count());

        // The task page claims the gift task's 20 points; its exchange button opens the mall's
        // welfare tab, whose exchange list shows each item's stock left. The Star medal's last one
        // (pid 41, its stock set by the test's own call) is exchanged for the 20 points by finger:
        // none is left, and the row answers as sold out.
        Store.get().setStock(41, 1);
        MyUserTaskActivity tasks = Robolectric.buildActivity(MyUserTaskActivity.class).setup().get();
        await(() -> ((RecyclerView) tasks.findViewById(R.id.usertask_recycler_view)).getAdapter().getItemCount() == 2);
        // The header's rules button opens the task rules page under the missions title.
        WalletTestUser.fingerTap(tasks.findViewById(R.id.points_record_btn));
        BannerNotificationActivity rules = Robolectric.buildActivity(BannerNotificationActivity.class,
                ActivityTesting.next(BannerNotificationActivity.class)).setup().get();
        assertNotNull(findText(rules, tasks.getString(R.string.user_mission21_diamond)));
        ((RecyclerView) tasks.findViewById(R.id.usertask_recycler_view)).scrollToPosition(1);
        await(() -> tasks.findViewById(R.id.day_task_rv) != null && ((RecyclerView) tasks.findViewById(R.id.day_task_rv)).getAdapter().getItemCount() == 2);
        ((RecyclerView) tasks.findViewById(R.id.day_task_rv)).scrollToPosition(1);
        await(() -> findText(tasks, tasks.getString(R.string.user_mission18)) != null);
        tap(findText(tasks, tasks.getString(R.string.user_mission18)));
        await(() -> Store.get().logLines().stream().anyMatch(l -> l.contains("uid " + uid + " earns 20 welfare points")));
        tasks.findViewById(R.id.exchage_btn).performClick();
        ShoppingActivity mall = Robolectric.buildActivity(ShoppingActivity.class, ActivityTesting.next(ShoppingActivity.class)).setup().get();
        await(() -> "20".equals(((TextView) mall.findViewById(R.id.welfareNumber)).getText().toString())
                && findText(mall.findViewById(R.id.welfare_exchange_layout), "Star medal") != null);
        View row = (View) findText(mall.findViewById(R.id.welfare_exchange_layout), "Star medal").getParent();
        assertEquals("1 left", ((TextView) row.findViewById(R.id.tip_tv)).getText().toString());
        row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true); // scrolled to
        WalletTestUser.fingerTap(row.findViewById(R.id.exchage_btn));
        await(() -> "0".equals(((TextView) mall.findViewById(R.id.welfareNumber)).getText().toString()));
        assertTrue(ShadowToast.showedCustomToast(mall.getString(R.string.user_mission33), R.id.toast_content));
        View soldOut = (View) findText(mall.findViewById(R.id.welfare_exchange_layout), "Star medal").getParent();
        assertEquals("0 left", ((TextView) soldOut.findViewById(R.id.tip_tv)).getText().toString());
        assertTrue(soldOut.findViewById(R.id.tip_sold_out).isShown());
        assertFalse(soldOut.findViewById(R.id.exchage_btn).isClickable());
    }

    @Test
    public void aBalanceItemAboveTheTaskPointsOpensItsExchangeForm() {
        long uid = WalletTestUser.signIn("9170000030");
        Store.get().credit(uid, 100, "the test's own grant");
        WalletTestUser.refreshUserInfo();
        await(() -> PersonalInfoHandler.getCachedUserInfo().getBalance() == 100);
        // The welfare tab's Gold frame (prizeType 5) costs 40 of the balance, above the 0 task
        // points: its exchange opens the delivery form.
        ShoppingActivity mall = Robolectric.buildActivity(ShoppingActivity.class).setup().get();
        await(() -> findText(mall.findViewById(R.id.welfare_exchange_layout), "Gold frame") != null);
        View row = (View) findText(mall.findViewById(R.id.welfare_exchange_layout), "Gold frame").getParent();
        row.requestRectangleOnScreen(new android.graphics.Rect(0, 0, row.getWidth(), row.getHeight()), true);
        WalletTestUser.fingerTap(row.findViewById(R.id.exchage_btn));
        assertNotNull(ShadowDialog.getLatestDialog());
        assertNotNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Gold frame *1"));
    }

    @Test
    public void theRoomsTaskPanelGivesPointsThatPayForAWelfareDraw() throws Exception {
        FeedTesting.startBackend();
        Store.Session caster = FeedTesting.phoneUser("9170000026");
        Store.Room room = Store.get().openRoom(caster.uid, "room", 64, 0, false, false);
        long uid = WalletTestUser.signIn("9170000027");
        ControlConfigManager.getInstance().refreshControlInfo();
        await(() -> ControlConfigManager.getInstance().isOpen("MyTask"));
        AudienceActivity activity = CastRoomTesting.watch(caster, room).get();

        // A Rose to the streamer, paid from the test's own coin, finishes the gift task.
        Store.get().credit(uid, 1, "the test's own grant");
        sendRose(Store.get().session(UserManager.getSessionToken()), room);

        // The room's "more" sheet opens the task panel, whose finished task's points are claimed.
        await(() -> activity.findViewById(R.id.btn_more) != null);
        activity.findViewById(R.id.btn_more).performClick();
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("BottomOperate") != null
                && findText(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BottomOperate")).getDialog().getWindow().getDecorView(),
                activity.getString(R.string.show_more_tast)) != null);
        tap(findText(((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BottomOperate")).getDialog().getWindow().getDecorView(),
                activity.getString(R.string.show_more_tast)));
        UserTaskPanel[] panel = new UserTaskPanel[1];
        await(() -> (panel[0] = (UserTaskPanel) activity.getSupportFragmentManager().findFragmentByTag("user_task_fragment")) != null
                && panel[0].getView() != null && findText(panel[0].getView(), activity.getString(R.string.user_mission18)) != null);
        assertEquals("0", ((TextView) panel[0].getView().findViewById(R.id.cur_num)).getText().toString());
        findText(panel[0].getView(), activity.getString(R.string.user_mission18)).performClick();
        await(() -> "20".equals(((TextView) panel[0].getView().findViewById(R.id.cur_num)).getText().toString()));

        // The gift panel's points row opens the task panel too, and the viewer stays in the room.
        panel[0].dismiss();
        CastRoomTesting.openGiftPanel(activity);
        await(() -> activity.findViewById(R.id.v_currency_root) != null && activity.findViewById(R.id.v_currency_root).isShown());
        activity.findViewById(R.id.v_currency_root).performClick();
        UserTaskPanel claimed = panel[0];
        await(() -> (panel[0] = (UserTaskPanel) activity.getSupportFragmentManager().findFragmentByTag("user_task_fragment")) != claimed
                && panel[0] != null && panel[0].getView() != null);
        assertFalse(activity.isFinishing());

        // The points pay for a draw in the mall's welfare tab (opened from the task page's
        // exchange button); five draws need more than are left, and are refused.
        panel[0].getView().findViewById(R.id.get_award).performClick();
        MyUserTaskActivity tasks = Robolectric.buildActivity(MyUserTaskActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        await(() -> tasks.findViewById(R.id.exchage_btn) != null);
        tasks.findViewById(R.id.exchage_btn).performClick();
        ShoppingActivity mall = Robolectric.buildActivity(ShoppingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        await(() -> "20".equals(((TextView) mall.findViewById(R.id.welfareNumber)).getText().toString()));
        // A draw gives a prize with stock left: the others' spent (the test's own call), it gives the
        // Gold frame, a balance-priced prize and so a thing, whose form opens once its prize is seen.
        for (int pid : new int[]{7, 8, 21, 41}) {
            Store.get().setStock(pid, 0);
        }
        // The answer turns the wheel for 6.4 s, the draw button off; the phone's display draws the
        // mall's window each frame, and the first frame after the wheel stops shows the prize.
        WalletTestUser.fingerTap(mall.findViewById(R.id.startDrawBtn));
        await(() -> "10".equals(((TextView) mall.findViewById(R.id.welfareNumber)).getText().toString()));
        assertFalse(mall.findViewById(R.id.startDrawBtn).isEnabled());
        assertNull(findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Gold frame"));
        View screen = mall.getWindow().getDecorView();
        Bitmap frame = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        await(() -> {
            screen.draw(new Canvas(frame));
            return findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Gold frame") != null;
        });
        // The prize's name shows whole: all of it on one line of its text's layout, the view inside the window.
        TextView name = findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Gold frame");
        android.graphics.Rect seen = new android.graphics.Rect();
        assertTrue(name.getGlobalVisibleRect(seen) && seen.width() == name.getWidth() && seen.height() == name.getHeight());
        assertEquals(1, name.getLayout().getLineCount());
        assertEquals(0, name.getLayout().getEllipsisCount(0));
        assertTrue(name.getLayout().getLineWidth(0) <= name.getWidth() - name.getTotalPaddingLeft() - name.getTotalPaddingRight());
        assertTrue(mall.findViewById(R.id.startDrawBtn).isEnabled());
        await(() -> String.valueOf(((TextView) mall.findViewById(R.id.adventuresMarquee)).getText()).contains("Gold frame"));
        WalletTestUser.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.dialogConfirm));
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.userNameEdit) != null);
        android.app.Dialog form = ShadowDialog.getLatestDialog();
        int[] fields = {R.id.userNameEdit, R.id.userMobileEdit, R.id.userAddressEdit, R.id.userCodeEdit, R.id.userEmailEdit};
        String[] typed = {"Ann Lee", "9171112222", "1 Main St", "10001", "ann@example.com"};
        for (int i = 0; i < fields.length; i++) {
            ((TextView) form.findViewById(fields[i])).setText(typed[i]);
        }
        WalletTestUser.fingerTap(form.findViewById(R.id.dialogConfirm));
        await(() -> ShadowDialog.getLatestDialog().findViewById(R.id.successConfirm) != null && !form.isShowing());
        assertTrue(Store.get().logLines().stream().anyMatch(l -> l.contains("uid " + uid + " sends the delivery form of the drawn Gold frame: "
                + "Ann Lee, 9171112222, 1 Main St 10001, ann@example.com")));
        WalletTestUser.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.successConfirm));
        mall.findViewById(R.id.butPlus).performClick();
        mall.findViewById(R.id.startDrawBtn).performClick();
        await(() -> ShadowToast.showedCustomToast(mall.getString(R.string.usertask_points_luckydraw_notenough_diamond), R.id.toast_content));
        assertEquals("10", ((TextView) mall.findViewById(R.id.welfareNumber)).getText().toString());
        EventBus.getDefault().unregister(activity);
    }

    @Test
    public void theCoinTaskPopUpAndTheLiveTabsIconOpenTheCoinTaskPage() {
        long uid = WalletTestUser.signIn("9170000028");
        ShadowChoreographer.setPaused(true);
        // The day's first start shows the sign-in; the coin task pop-up waits for the next start.
        Robolectric.buildActivity(MainActivity.class).setup();
        await(() -> ShadowDialog.getLatestDialog() instanceof PelraFenDialog && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.close_view).performClick();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        UserTaskDialogFragment[] popUp = new UserTaskDialogFragment[1];
        await(() -> (popUp[0] = (UserTaskDialogFragment) main.getSupportFragmentManager().findFragmentByTag("UserTaskDialogFragment")) != null
                && popUp[0].getView() != null);
        assertEquals("70", ((TextView) popUp[0].getView().findViewById(R.id.user_task_coin_view)).getText().toString());
        popUp[0].getView().findViewById(R.id.cover_bg_view).performClick();
        assertTrue(ActivityTesting.next(BannerNotificationActivity.class).getStringExtra(BannerNotificationActivity.EXTRA_NOTIFICATION).contains("/html/cointask?uid=" + uid));

        // The Live tab's coin icon opens the same page.
        await(() -> main.findViewById(R.id.user_task_container) != null && main.findViewById(R.id.user_task_container).isShown());
        main.findViewById(R.id.user_task_container).performClick();
        assertTrue(ActivityTesting.next(BannerNotificationActivity.class).getStringExtra(BannerNotificationActivity.EXTRA_NOTIFICATION).contains("/html/cointask?uid=" + uid));

        // The main screen's Live tab saved the room config's red bag switch: the task page's seven-day
        // calendar (day 1 signed) shows the red bag on days 3 and 7.
        MyUserTaskActivity tasks = Robolectric.buildActivity(MyUserTaskActivity.class).setup().get();
        await(() -> tasks.findViewById(R.id.seven_day_rv) != null && ((RecyclerView) tasks.findViewById(R.id.seven_day_rv)).getChildCount() == 7);
        List<Integer> redBags = new ArrayList<>();
        for (int day = 1; day <= 7; day++) {
            ImageView icon = ((RecyclerView) tasks.findViewById(R.id.seven_day_rv)).getChildAt(day - 1).findViewById(R.id.img_signed);
            if (icon.isShown() && shadowOf(icon.getDrawable()).getCreatedFromResId() == R.drawable.ic_redbag_small) {
                redBags.add(day);
            }
        }
        assertEquals(Arrays.asList(3, 7), redBags);
    }
}
