package chat.meme.inke.game;

import static chat.meme.inke.game.BetGameRoundTest.awaitPageCall;
import static chat.meme.inke.operate_activity.RoomOperateTest.find;
import static chat.meme.inke.pay.WalletTestUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import backend.BetGameHandler;
import backend.Store;
import chat.meme.inke.activity.ActivityTesting;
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
 * J24: the fruit machine from a tap on its card in the game hall: its package is downloaded on a
 * landscape screen and it opens in landscape; a round opened on the stand-in reaches it, a stake
 * above the balance places no bet, one within it is taken from the balance, and the drawn result
 * arrives over the link and pays at the rule screen's odds; the page's config button opens that rule
 * screen, whose audio page a finger switches to.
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
        await(() -> (card[0] = GameHallTest.card(tab, "Fruit machine")) != null);
        WalletTestUser.fingerTap(card[0].findViewById(R.id.realMoneyViewGroup));
        // The download screen turns landscape, as the game's caller asks.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, start(GameDownActivity.class).getRequestedOrientation());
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

        // The page's config button opens the rule screen: the odds that the rounds pay (option 3's
        // 20 among them), then its audio page by finger.
        bridge.onOpenConfig();
        View rules = game.findViewById(R.id.fruit_machine_setting_container);
        await(() -> find(rules, RecyclerView.class) != null && find(rules, RecyclerView.class).getAdapter() != null);
        RecyclerView ruleList = find(rules, RecyclerView.class);
        int[] odds = {100, 50, 20, 10, 5, 2};
        for (int i = 0; i < odds.length; i++) {
            ruleList.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View row = ruleList.findViewHolderForAdapterPosition(i).itemView;
            String text = ((TextView) row.findViewById(R.id.fm_rule_desc_tv)).getText().toString();
            assertTrue(text, text.contains(odds[i] + " times the bet"));
        }
        WalletTestUser.fingerTap(rules.findViewById(R.id.fm_settings_nav_audio));
        await(() -> rules.findViewById(R.id.cocos_game_bgm_toggle).isShown());
        assertFalse(ruleList.isShown());
    }

    /** Builds the next activity the app started, of the given type, in the manifest's orientation. */
    private static Activity start(Class<? extends Activity> type) {
        Intent next = ActivityTesting.next(type);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, next);
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(next, 0);
        controller.get().setRequestedOrientation(info.activityInfo.screenOrientation);
        return controller.setup().get();
    }
}
