package chat.meme.inke.game;

import static chat.meme.inke.activity.LiveWatchTest.chatRow;
import static chat.meme.inke.operate_activity.RoomOperateTest.find;
import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.fingerTap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import backend.BetGameHandler;
import backend.Store;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.game.cocos_game.bet_common.BaseBetJSBridge;
import chat.meme.inke.game.cocos_game.bet_common.BetOperateView;
import chat.meme.inke.game.cocos_game.dragon_tiger.DragonTigerFragment;
import chat.meme.inke.game.cocos_game.number_guess.NgFragment;
import chat.meme.inke.game.cocos_game.rb_cat.RbCatFragment;
import chat.meme.inke.game.cocos_game.teen_patti.TeenPattiFragment;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.operate_activity.room_view.bottom.RoomOperateBottomDialog;
import chat.meme.inke.utils.CommonUtils;

import com.chika.live.R;
import com.google.gson.JsonObject;

import link.LinkServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import chat.meme.inke.pay.WalletTestUser;

/**
 * J24: the red and blue cats from the room's bottom menu. The game's package is downloaded and
 * opened in the room; a round opened on the stand-in reaches the game over the link; a chip above
 * the balance places no bet, a chip within it takes the stake from the balance, and the page shows
 * the balance left (the stand-in pushes it to the app); another viewer's bet shows in the game's
 * bet bar, whose Bet a finger taps to stake the same; the round's result arrives over the link,
 * is handed to the page, a winning bet is paid at the odds, the page shows the new balance and the
 * room's chat the win; the
 * game's settings show that round on their record page, switch to their audio page and close.
 * In dragon-tiger and teen patti, opened from the same menu, the settings panel closes back to the
 * game by finger; number guess's record page shows its settled round's die number and size.
 */
@RunWith(RobolectricTestRunner.class)
public class BetGameRoundTest {

    @Test
    public void roundOverTheLinkTakesTheStakeAndPaysTheWinner() throws Exception {
        ShadowChoreographer.setPaused(true);
        FeedTesting.startBackend();
        Store.Session caster = FeedTesting.signInApp("9170002024");
        CastActivity activity = CastRoomTesting.goLive(caster);
        long streamId = Store.get().roomOf(caster.uid).streamId;
        Store.get().credit(caster.uid, 400, "the test's own grant");
        WalletTestUser.refreshUserInfo();
        await(() -> PersonalInfoHandler.getCachedUserInfo() != null && PersonalInfoHandler.getCachedUserInfo().getBalance() == 400);

        fingerTap(activity.findViewById(R.id.btn_more));
        RoomOperateBottomDialog[] menu = new RoomOperateBottomDialog[1];
        await(() -> (menu[0] = (RoomOperateBottomDialog) activity.getSupportFragmentManager().findFragmentByTag("BottomOperate")) != null
                && menu[0].getDialog() != null && find(menu[0].getDialog().getWindow().getDecorView(), BetOperateView.class) != null);
        WalletTestUser.fingerTap(find(menu[0].getDialog().getWindow().getDecorView(), BetOperateView.class).findViewById(R.id.normal_root_view));
        Fragment[] game = new Fragment[1];
        await(() -> (game[0] = gameFragment(activity, RbCatFragment.class)) != null && game[0].getView() != null);
        WebView page = find(game[0].getView(), WebView.class);
        BaseBetJSBridge<?> bridge = (BaseBetJSBridge<?>) shadowOf(page).getJavascriptInterface("MeMeApp");

        bridge.onGameReady();
        await(() -> LinkServer.members(BetGameHandler.GROUP_BASE + streamId).contains(caster.uid));
        BetGameHandler.open("cat", streamId);
        awaitPageCall(page, "onAppCallbackBetStart");

        bridge.onRequestToBet("red", "1");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.tip_cant_leave_live),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString());
        assertEquals(400, Store.get().balance(caster.uid));

        Store.Session other = FeedTesting.phoneUser("9170002025");
        Store.get().credit(other.uid, 100, "the test's own grant");
        CastRoomTesting.plainCall(other, "/rest/api/thirdway/cat/bet?streamId=" + streamId + "&betCount=100&betOption=redCat", new JsonObject());
        View bar = game[0].getView().findViewById(R.id.game_top_bar_root);
        await(bar::isShown);
        // The page's calls are read one task at a time: a looper run past the bet's answer would pass them.
        WalletTestUser.touch(bar.findViewById(R.id.game_bar_bet_btn));
        awaitPageCall(page, "onAppCallbackSelfBetResult");
        // The bet's answer repaints the balance the app holds, which the pushed balance may reach
        // only after it: the page shows the pushed one next.
        awaitPageCall(page, "onAppCallbackBalanceChanged", "'300')");
        assertEquals(300, Store.get().balance(caster.uid));

        // A chip on each side: the page shows the balance each stake leaves (pushed to the app).
        String[] sides = {"red", "blue", "draw"};
        for (int i = 0; i < sides.length; i++) {
            bridge.onRequestToBet(sides[i], "0");
            awaitPageCall(page, "onAppCallbackSelfBetResult");
            awaitPageCall(page, "onAppCallbackBalanceChanged", "'" + (200 - 100 * i) + "')");
        }
        assertEquals(0, Store.get().balance(caster.uid));

        // Whichever side wins, its bet is paid at the odds, and the page shows the new balance.
        String winner = BetGameHandler.settle("cat", streamId);
        assertTrue(awaitPageCall(page, "onAppCallbackBattle").contains("'valueIndex':"));
        long won = winner.equals("whiteCat") ? 1000 : winner.equals("redCat") ? 400 : 200;
        assertEquals(won, Store.get().balance(caster.uid));
        // The room's chat tells the win, from the room's own group.
        String line = activity.getString(R.string.RB_win_msg, CommonUtils.formatLong(won));
        await(() -> chatRow(activity, line) != null);
        await(() -> PersonalInfoHandler.getUserInfo().getGameAndBalance() == won);
        bridge.onBalanceUpdate();
        assertEquals("javascript:onAppCallbackBalanceChanged('" + CommonUtils.formatLong(won) + "');",
                awaitPageCall(page, "onAppCallbackBalanceChanged"));

        // The game's settings by finger: the record page's newest row is the round just drawn, the
        // audio page switches in, and the close button hides the settings.
        fingerTap(game[0].getView().findViewById(R.id.bet_game_setting_btn));
        View settings = game[0].getView().findViewById(R.id.bet_game_setting_container);
        RecyclerView[] records = new RecyclerView[1];
        await(() -> (records[0] = find(settings, RecyclerView.class)) != null && records[0].getChildCount() > 0);
        int tag = winner.equals("redCat") ? R.id.rb_record_red_win_tag
                : winner.equals("blueCat") ? R.id.rb_record_blue_win_tag : R.id.rb_record_draw_win_tag;
        assertTrue(records[0].getChildAt(0).findViewById(tag).isShown());
        fingerTap(settings.findViewById(R.id.rb_cat_setting_nav_audio));
        assertTrue(settings.findViewById(R.id.cocos_game_bgm_toggle).isShown());
        assertFalse(records[0].isShown());
        fingerTap(settings.findViewById(R.id.rb_cat_close_btn));
        await(() -> !settings.isShown());

        // In dragon-tiger the settings button stays over the open panel and closes it; teen patti
        // puts its close button in its place. Either way the game shows again.
        closeSettingsOf(activity, "Dragon and tiger", DragonTigerFragment.class, R.id.bet_game_setting_btn);
        closeSettingsOf(activity, "Teen patti", TeenPattiFragment.class, R.id.teen_patti_close_btn);

        // Number guess's record page: the newest row shows its round's die number and its size.
        BetGameHandler.open("numberguess", streamId);
        String number = BetGameHandler.settle("numberguess", streamId);
        View ngSettings = openSettingsOf(activity, "Number guess", NgFragment.class);
        await(() -> (records[0] = find(ngSettings, RecyclerView.class)) != null && records[0].getChildCount() > 0);
        TextView drawn = records[0].getChildAt(0).findViewById(R.id.ng_record_draw_number);
        TextView size = records[0].getChildAt(0).findViewById(R.id.ng_record_draw_size);
        assertTrue(drawn.isShown() && size.isShown());
        assertEquals(number, drawn.getText().toString());
        assertEquals(activity.getString(Integer.parseInt(number) > 3 ? R.string.number_large : R.string.number_small), size.getText().toString());
    }

    /** As openSettingsOf; the close control's finger closes the panel again. */
    private static void closeSettingsOf(CastActivity activity, String name, Class<? extends Fragment> type, int close) {
        View settings = openSettingsOf(activity, name, type);
        Fragment game = gameFragment(activity, type);
        fingerTap(game.getView().findViewById(close));
        await(() -> !settings.isShown() && find(game.getView(), WebView.class).isShown());
    }

    /**
     * The back key closes the open game; the room's menu opens the named one, whose settings
     * button opens its panel, returned.
     */
    private static View openSettingsOf(CastActivity activity, String name, Class<? extends Fragment> type) {
        DialogFragment open = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("cocos_game_common");
        View shown = open.getDialog().getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        shown.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
        shown.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
        await(() -> open.getDialog() == null || !open.getDialog().isShowing());
        // The menu button drops a tap within 400 ms of the last one (ThrottledClickListener).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        fingerTap(activity.findViewById(R.id.btn_more));
        RoomOperateBottomDialog[] menu = new RoomOperateBottomDialog[1];
        await(() -> (menu[0] = (RoomOperateBottomDialog) activity.getSupportFragmentManager().findFragmentByTag("BottomOperate")) != null
                && menu[0].getDialog() != null && menu[0].getDialog().isShowing()
                && WalletTestUser.findText(menu[0].getDialog().getWindow().getDecorView(), name) != null);
        View cell = WalletTestUser.findText(menu[0].getDialog().getWindow().getDecorView(), name);
        while (find(cell, BetOperateView.class) == null) {
            cell = (View) cell.getParent();
        }
        fingerTap(find(cell, BetOperateView.class).findViewById(R.id.normal_root_view));
        Fragment[] game = new Fragment[1];
        await(() -> (game[0] = gameFragment(activity, type)) != null && game[0].getView() != null);
        View settings = game[0].getView().findViewById(R.id.bet_game_setting_container);
        fingerTap(game[0].getView().findViewById(R.id.bet_game_setting_btn));
        await(settings::isShown);
        return settings;
    }

    /** The game the room's game dialog shows, once its package is in place. */
    static Fragment gameFragment(CastActivity activity, Class<? extends Fragment> type) {
        Fragment dialog = activity.getSupportFragmentManager().findFragmentByTag("cocos_game_common");
        Fragment shown = dialog == null ? null : dialog.getChildFragmentManager().findFragmentById(R.id.h5_game_root);
        return type.isInstance(shown) ? shown : null;
    }

    /**
     * Runs the main looper's due tasks one at a time until the app calls the page's function, and
     * returns that script.
     */
    static String awaitPageCall(WebView page, String function) throws InterruptedException {
        return awaitPageCall(page, function, "");
    }

    /** As awaitPageCall, until the app calls the page's function with arguments that begin with args. */
    static String awaitPageCall(WebView page, String function, String args) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        while (true) {
            String script = shadowOf(page).getLastEvaluatedJavascript();
            if (script != null && script.startsWith("javascript:" + function + "(" + args)) {
                return script;
            }
            assertTrue("timed out waiting for " + function + ", last " + script, System.currentTimeMillis() < end);
            if (looper.isIdle()) {
                Thread.sleep(10);
                ShadowSystemClock.advanceBy(Duration.ofMillis(10));
            } else {
                looper.runOneTask();
            }
        }
    }
}
