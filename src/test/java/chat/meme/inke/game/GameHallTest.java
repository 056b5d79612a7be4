package chat.meme.inke.game;

import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.download3.HomeGameDownloadManager;
import backend.GameHandler;
import backend.Store;
import chat.meme.inke.activity.ActivityTesting;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.game.cocos_game.PortraitGameActivity;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.main.ExploreTabActivity;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.im.floatwindow.GameFloatWindowManager;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.pay.WalletTestUser;
import events.GameTabOpenDzEvent;

import com.chika.live.R;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

/**
 * J24: the game hall lists the stand-in's games; tapping a game downloads its package (the zip the
 * stand-in serves) and, once installed, opens it in the portrait game screen. A poker game whose
 * entry balance is above the user's balance shows the entry dialog instead of opening. The hall's
 * random-game button, the Live tab's game panel and the invitation to the game another user played
 * open a game; the hall takes a request to open the game tab.
 */
@RunWith(RobolectricTestRunner.class)
public class GameHallTest {

    @Test
    public void gameIsDownloadedAndOpenedAndPokerAsksForBalance() throws Exception {
        long uid = WalletTestUser.signIn("9170000024");
        Store.get().credit(uid, 100, "the test's own grant");
        WalletTestUser.refreshUserInfo();
        await(() -> PersonalInfoHandler.getCachedUserInfo().getBalance() == 100);
        GameHandler.add("101", "Cat Run", 4, 5, 1, 2, 0, "<html><body>Cat Run</body></html>");
        GameHandler.add("102", "Poker", 4, 6, 0, 1, 500, "<html><body>Poker</body></html>");

        Intent hall = new Intent(RuntimeEnvironment.getApplication(), ExploreTabActivity.class)
                .putStringArrayListExtra("tabs", new ArrayList<>(Collections.singletonList("game")))
                .putExtra("selected", "game");
        FragmentActivity tab = Robolectric.buildActivity(ExploreTabActivity.class, hall).setup().get();
        await(() -> card(tab, "101") != null && card(tab, "102") != null);
        assertEquals("Cat Run", ((TextView) card(tab, "101").findViewById(R.id.causalGameName)).getText().toString());

        Application app = RuntimeEnvironment.getApplication();
        // The host's task list, which the hall reads when a download ends: the hall on top.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = tab.getComponentName();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        WalletTestUser.fingerTap(card(tab, "101").findViewById(R.id.gameCasualBg));
        await(() -> HomeGameDownloadManager.getInstance().isGameInstalled(2, "101"));
        tapInstalled(tab, "101");
        await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent game = shadowOf(app).getNextStartedActivity();
        assertEquals(PortraitGameActivity.class.getName(), game.getComponent().getClassName());

        WalletTestUser.fingerTap(card(tab, "102").findViewById(R.id.gameCasualBg));
        await(() -> HomeGameDownloadManager.getInstance().isGameInstalled(1, "102"));
        shadowOf(Looper.getMainLooper()).idle();
        // A download that ends while the hall is on top opens the game by itself; the tap after it
        // checks the entry balance.
        while (shadowOf(app).getNextStartedActivity() != null) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        tapInstalled(tab, "102");
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_confirm_msg)).getText().toString().contains("500"));
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void randomGameButtonOpensAGameOfTheHall() throws Exception {
        WalletTestUser.signIn("9170000025");
        GameHandler.add("103", "Dice Roll", 4, 5, 1, 2, 0, "<html><body>Dice Roll</body></html>");
        ControlConfigManager.getInstance().refreshControlInfo();
        await(() -> ControlConfigManager.getInstance().isOpen("gameTabRandomGmame"));
        FragmentActivity tab = Robolectric.buildActivity(ExploreTabActivity.class, hallIntent()).setup().get();
        onTop(tab);
        await(() -> card(tab, "103") != null && tab.findViewById(R.id.randomGameContainer).isShown());
        // Asked to open the game tab, as the home screen is, the hall takes the request without failing.
        EventBus.getDefault().post(new GameTabOpenDzEvent());
        assertTrue(ShadowLog.getLogsForTag("EventBus").stream().noneMatch(log -> log.msg.contains("GameTabOpenDzEvent")));
        // The button asks for a game and opens it, once it is downloaded if it is not yet.
        WalletTestUser.fingerTap(tab.findViewById(R.id.randomGameContainer));
        ActivityTesting.next(PortraitGameActivity.class);
    }

    @Test
    public void liveTabGamePanelOpensAGame() throws Exception {
        WalletTestUser.signIn("9170000026");
        GameHandler.add("104", "Kite Flight", 4, 5, 1, 2, 0, "<html><body>Kite Flight</body></html>");
        ControlConfigManager.getInstance().refreshControlInfo();
        await(() -> ControlConfigManager.getInstance().isOpen("homeGame"));
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Back on the main screen (its switches loaded again), the Hot page's floating panel shows
        // the hall's games; a tap downloads one, the next opens it.
        await(() -> main.findViewById(R.id.cocos_game_panel) != null && findText(main, "Hot") != null);
        controller.pause().resume();
        await(() -> main.findViewById(R.id.cocos_game_panel).isShown()
                && ((ViewGroup) main.findViewById(R.id.cocos_game_view_pager)).getChildCount() > 0);
        ViewGroup panel = main.findViewById(R.id.cocos_game_view_pager);
        await(() -> {
            WalletTestUser.fingerTap(panel.getChildAt(0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
        });
        assertTrue(ActivityTesting.next(null).getComponent().getClassName().matches(".*(Portrait|Landscape)GameActivity"));
    }

    @Test
    public void gameInvitationBannerOpensTheGameAnotherUserPlayed() throws Exception {
        WalletTestUser.signIn("9170000027");
        GameHandler.add("105", "Paper Boats", 4, 5, 1, 2, 0, "<html><body>Paper Boats</body></html>");
        Store.Session player = FeedTesting.phoneUser("9170000028");
        CastRoomTesting.plainCall(player, "/rest/api/gamemall/pv?gameId=105&pos=1", new JsonObject());
        // The invitations' manager outlives the earlier tests' main screens: a new start has no wait pending.
        GameFloatWindowManager.INSTANCE.cancelWaitDismiss();
        GameFloatWindowManager.INSTANCE.reset();
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After half a minute on the Live tab the banner invites the user to the game the player played.
        // The half minute starts once the tab's pages are built from the stand-in's layout.
        await(() -> findText(main, "Hot") != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        await(() -> findText(main.getWindow().getDecorView(), Store.get().user(player.uid).nickName) != null);
        WalletTestUser.fingerTap(main.findViewById(R.id.notificationBg));
        ActivityTesting.next(PortraitGameActivity.class);
    }

    /** The hall (the explore screen's game tab), with the host's task list showing it on top. */
    private static Intent hallIntent() {
        return new Intent(RuntimeEnvironment.getApplication(), ExploreTabActivity.class)
                .putStringArrayListExtra("tabs", new ArrayList<>(Collections.singletonList("game")))
                .putExtra("selected", "game");
    }

    /** The host's task list, which the hall reads when a download ends: the screen on top. */
    private static void onTop(FragmentActivity screen) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = screen.getComponentName();
        shadowOf((ActivityManager) screen.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
    }

    /** A finger's tap on an installed game's card. */
    private static void tapInstalled(FragmentActivity tab, String gameId) {
        WalletTestUser.fingerTap(card(tab, gameId).findViewById(R.id.gameCasualBg));
    }

    /**
     * The hall's card of the game (its id, the card's tag, or the name it shows), scrolled wholly
     * into the list, as a user scrolls to it.
     */
    static View card(FragmentActivity tab, String game) {
        RecyclerView list = tab.findViewById(R.id.gameRecycleView);
        for (int i = 0; list != null && list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            View card = list.findViewWithTag(game);
            for (int j = 0; card == null && j < list.getChildCount(); j++) {
                card = findText(list.getChildAt(j), game) != null ? list.getChildAt(j) : null;
            }
            if (card != null) {
                int[] at = new int[2];
                int[] listAt = new int[2];
                card.getLocationInWindow(at);
                list.getLocationInWindow(listAt);
                list.scrollBy(0, Math.max(0, at[1] + card.getHeight() - listAt[1] - list.getHeight()));
                shadowOf(Looper.getMainLooper()).idle();
                return card;
            }
        }
        return null;
    }
}
