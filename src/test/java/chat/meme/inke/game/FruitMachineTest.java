package chat.meme.inke.game;

import static chat.meme.inke.game.BetGameRoundTest.awaitPageCall;
import static chat.meme.inke.operate_activity.RoomOperateTest.find;
import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import backend.BetGameHandler;
import backend.Store;
import chat.meme.inke.game.cocos_game.LandscapeGameActivity;
import chat.meme.inke.game.cocos_game.down.GameDownActivity;
import chat.meme.inke.game.cocos_game.fruit_machine.FruitMachineJSBridge;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.main.ExploreTabActivity;
import chat.meme.inke.pay.WalletTestUser;

import com.chika.live.R;

import link.LinkServer;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

/**
 * J24: the fruit machine from a tap on its card in the game hall: its package is downloaded and it
 * opens in landscape; a round opened on the stand-in reaches it, a stake above the balance places no
 * bet, one within it is taken from the balance, and the drawn result arrives over the link and pays
 * at the rule screen's odds, or nothing in a good-luck round.
 */
@RunWith(RobolectricTestRunner.class)
public class FruitMachineTest {

    @Test
    public void fruitMachineFromTheHallTakesTheStakeAndPaysPerTheDraw() throws Exception {
        ShadowChoreographer.setPaused(true);
        long uid = WalletTestUser.signIn("9170002424");
        Store.get().credit(uid, 300, "the test's own grant");
        WalletTestUser.refreshUserInfo();
        await(() -> PersonalInfoHandler.getCachedUserInfo().getBalance() == 300);
        CastRoomTesting.joinLink();

        Intent hall = new Intent(RuntimeEnvironment.getApplication(), ExploreTabActivity.class)
                .putStringArrayListExtra("tabs", new ArrayList<>(Collections.singletonList("game")))
                .putExtra("selected", "game");
        FragmentActivity tab = Robolectric.buildActivity(ExploreTabActivity.class, hall).setup().get();
        // The hall's card of the fruit machine, a gold game the hall lists with its link.
        View[] card = new View[1];
        await(() -> (card[0] = card(tab, "Fruit machine")) != null);
        WalletTestUser.fingerTap(card[0].findViewById(R.id.realMoneyViewGroup));
        start(GameDownActivity.class);
        Activity game = start(LandscapeGameActivity.class);
        WebView page = find(game.getWindow().getDecorView(), WebView.class);
        FruitMachineJSBridge bridge = (FruitMachineJSBridge) shadowOf(page).getJavascriptInterface("MeMeApp");

        BetGameHandler.open("fruitmachine", 0);
        bridge.onScenceLoad();
        awaitPageCall(page, "onAppCallbackBetStart");
        await(() -> LinkServer.members(BetGameHandler.group("fruitmachine", 0)).contains(uid));
        // Above the balance: the wallet opens and no bet is placed.
        bridge.onRequestToBet(new String[]{"3", "0", "0", "1000"});
        assertTrue(shadowOf(game).getNextStartedActivityForResult().intent.hasExtra("select_tab"));
        bridge.onRequestToBet(new String[]{"3", "0", "0", "100"});
        awaitPageCall(page, "onAppCallbackSelfBetResult");
        assertEquals(200, Store.get().balance(uid));

        String winner = BetGameHandler.settle("fruitmachine", 0);
        assertTrue(awaitPageCall(page, "onAppCallbackGameResult").contains("[" + winner + "]"));
        assertEquals(winner.equals("3") ? 2200 : 200, Store.get().balance(uid));

        // Rounds on the apple (8), x5 on the rule screen, until it has won one and a good-luck
        // round has come that no option wins (with a grant, so that no losing run empties the balance).
        Store.get().credit(uid, 1000, "the test's own grant");
        boolean appleWon = false;
        boolean noneWon = false;
        for (int round = 0; !appleWon || !noneWon; round++) {
            assertTrue("rounds " + round, round < 100);
            long before = Store.get().balance(uid);
            BetGameHandler.open("fruitmachine", 0);
            awaitPageCall(page, "onAppCallbackBetStart");
            bridge.onRequestToBet(new String[]{"8", "0", "0", "10"});
            await(() -> Store.get().balance(uid) == before - 10);
            winner = BetGameHandler.settle("fruitmachine", 0);
            assertTrue(awaitPageCall(page, "onAppCallbackGameResult").contains("[" + winner + "]"));
            assertEquals(before - 10 + (winner.equals("8") ? 50 : 0), Store.get().balance(uid));
            appleWon |= winner.equals("8");
            noneWon |= winner.isEmpty();
        }
    }

    /** The hall's card that shows the name, scrolled to; null while there is none. */
    private static View card(Activity tab, String name) {
        RecyclerView list = tab.findViewById(R.id.gameRecycleView);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            for (int j = 0; j < list.getChildCount(); j++) {
                if (findText(list.getChildAt(j), name) != null) {
                    return list.getChildAt(j);
                }
            }
        }
        return null;
    }

    /** Builds the next activity the app started, of the given type, in the manifest's orientation. */
    private static Activity start(Class<? extends Activity> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && next[0].getComponent().getClassName().equals(type.getName()));
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next[0]);
        ResolveInfo info = app.getPackageManager().resolveActivity(next[0], 0);
        controller.get().setRequestedOrientation(info.activityInfo.screenOrientation);
        return controller.setup().get();
    }
}
