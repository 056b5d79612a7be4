package chat.meme.inke.game;

import static chat.meme.inke.game.BetGameRoundTest.awaitPageCall;
import static chat.meme.inke.game.BetGameRoundTest.find;
import static chat.meme.inke.game.BetGameRoundTest.gameFragment;
import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import backend.BetGameHandler;
import backend.Store;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.game.cocos_game.teen_patti.TeenPattiFragment;
import chat.meme.inke.game.cocos_game.teen_patti.TeenPattiJSBridge;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.operate_activity.room_view.bottom.RoomOperateBottomDialog;

import com.chika.live.R;

import link.LinkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import chat.meme.inke.pay.WalletTestUser;

/**
 * J24: a second bet game, in its own run (one game plays in a room at a time, and the app keeps
 * that and the room's layers process-wide).
 */
@RunWith(RobolectricTestRunner.class)
public class TeenPattiRoundTest {

    /**
     * Teen patti from the room's bottom menu: its own package, page bridge and result message. A
     * round opened on the stand-in reaches it over the link, a bet takes the stake, the drawn hands
     * arrive with their cards, and the best hand's bet is paid at the odds with the winners' line.
     */
    @Test
    public void teenPattiRoundDealsTheHandsAndPaysTheBestOne() throws Exception {
        ShadowChoreographer.setPaused(true);
        FeedTesting.startBackend();
        Store.Session caster = FeedTesting.signInApp("9170002124");
        CastActivity activity = CastRoomTesting.goLive(caster);
        long streamId = Store.get().roomOf(caster.uid).streamId;
        Store.get().credit(caster.uid, 100, "the test's own grant");
        WalletTestUser.refreshUserInfo();
        await(() -> PersonalInfoHandler.getCachedUserInfo() != null && PersonalInfoHandler.getCachedUserInfo().getBalance() == 100);

        activity.findViewById(R.id.btn_more).performClick();
        TextView[] label = new TextView[1];
        await(() -> {
            Fragment menu = activity.getSupportFragmentManager().findFragmentByTag("BottomOperate");
            View root = menu instanceof RoomOperateBottomDialog && ((RoomOperateBottomDialog) menu).getDialog() != null
                    ? ((RoomOperateBottomDialog) menu).getDialog().getWindow().getDecorView() : null;
            return root != null && (label[0] = findText(root, "Teen patti")) != null;
        });
        ((ViewGroup) label[0].getParent().getParent()).getChildAt(0).findViewById(R.id.normal_root_view).performClick();
        Fragment[] game = new Fragment[1];
        await(() -> (game[0] = gameFragment(activity, TeenPattiFragment.class)) != null && game[0].getView() != null);
        WebView page = find(game[0].getView(), WebView.class);
        TeenPattiJSBridge bridge = (TeenPattiJSBridge) shadowOf(page).getJavascriptInterface("MeMeApp");

        bridge.onGameReady();
        await(() -> LinkServer.members(BetGameHandler.group("teenpatti", streamId)).contains(caster.uid));
        BetGameHandler.open("teenpatti", streamId);
        awaitPageCall(page, "onAppCallbackBetStart");
        bridge.onRequestToBet("red", "0");
        awaitPageCall(page, "onAppCallbackSelfBetResult");
        assertEquals(0, Store.get().balance(caster.uid));

        boolean won = BetGameHandler.settle("teenpatti", streamId).equals("redCat");
        assertTrue(awaitPageCall(page, "onAppCallbackBattle").contains("{poker: ["));
        assertEquals(won ? 300 : 0, Store.get().balance(caster.uid));
        assertEquals(won, game[0].getView().findViewById(R.id.teen_patti_broadcast_ll).getVisibility() == View.VISIBLE);
    }
}
