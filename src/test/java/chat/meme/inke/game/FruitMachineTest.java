package chat.meme.inke.game;

import static chat.meme.inke.game.BetGameRoundTest.awaitPageCall;
import static chat.meme.inke.game.BetGameRoundTest.find;
import static chat.meme.inke.pay.WalletTestUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.webkit.WebView;

import androidx.fragment.app.FragmentActivity;

import app.game.home.GameClickHandler;
import backend.BetGameHandler;
import backend.Store;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.game.cocos_game.LandscapeGameActivity;
import chat.meme.inke.game.cocos_game.down.GameDownActivity;
import chat.meme.inke.game.cocos_game.fruit_machine.FruitMachineJSBridge;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.home.game.bean.GameInfoBean;
import chat.meme.inke.home.main.ExploreTabActivity;
import chat.meme.inke.pay.WalletTestUser;
import chat.meme.inke.utils.JsonUtils;

import link.LinkServer;

import java.lang.reflect.Method;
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
 * J24: the fruit machine from the game hall: its package is downloaded and it opens in landscape;
 * a round opened on the stand-in reaches it, a stake above the balance places no bet, one within
 * it is taken from the balance, and the drawn result arrives over the link and pays or not.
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
        AccountHandler.init(RuntimeEnvironment.getApplication());
        AccountHandler.refreshConfig();
        await(() -> SettingsHandler.getSystemConfig() != null && SettingsHandler.getSystemConfig().configData.nettyPort != null);
        Method setupNetty = MainActivity.class.getDeclaredMethod("setupNetty");
        setupNetty.setAccessible(true);
        setupNetty.invoke(Robolectric.buildActivity(MainActivity.class).get());

        Intent hall = new Intent(RuntimeEnvironment.getApplication(), ExploreTabActivity.class)
                .putStringArrayListExtra("tabs", new ArrayList<>(Collections.singletonList("game")))
                .putExtra("selected", "game");
        FragmentActivity tab = Robolectric.buildActivity(ExploreTabActivity.class, hall).setup().get();
        // The hall's card of the fruit machine, a game of the app's own link.
        GameInfoBean card = JsonUtils.fromJsonString("{\"gameId\":\"3\",\"gameName\":\"Fruit machine\",\"isSelfGame\":0,"
                + "\"target\":\"meme://open/cocos_game/fruitmachine\"}", GameInfoBean.class);
        new GameClickHandler().handleClick(tab, 1, card);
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
