/*
 * Walks the main screen's entry points under Robolectric, each test signed in with its own phone
 * number, seeding data through Store, GameHandler and the app's own settings screens before
 * tapping. Navigation is checked through open, which takes the next recorded start of a class via
 * ActivityTesting.next, builds that activity from the intent and idles the looper a second, and
 * through tap, which waits for a view with the given text under a root and clicks it. Some tests
 * feed lists straight into fragment callbacks (onBusinessSuccess, showBanner, onCallBackGameInfo)
 * instead of waiting for the server to supply them. Tests that build MainActivity pause
 * ShadowChoreographer first and rely on await polling.
 */
package chat.meme.inke.home.main;

import static chat.meme.inke.activity.ActivityTesting.next;
import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import backend.GameHandler;
import backend.Store;
import chat.meme.inke.activity.BannerNotificationActivity;
import chat.meme.inke.web.WebAppBridge;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.activity.SettingActivity;
import chat.meme.inke.answer.view.fragment.AnswerMainFragment;
import chat.meme.inke.bind.BindAccountActivity;
import chat.meme.inke.home.activity.HomeActivityFragment;
import chat.meme.inke.home.activity.HomeActivityResponse;
import chat.meme.inke.home.banner.BannerBean;
import chat.meme.inke.home.expiore.HomeExploreFragment;
import chat.meme.inke.home.expiore.NewMallListFragment;
import chat.meme.inke.home.expiore.model.ExploreInfo;
import chat.meme.inke.home.game.bean.GameInfoBean;
import chat.meme.inke.im.paid.IMPaySettingActivity;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.nobility.detail.view.NobilityDetailActivityNew;
import chat.meme.inke.nobility.report.NobilityMonthlyReportDialog;
import chat.meme.inke.nobility.report.NobilityReport;
import chat.meme.inke.pay.WalletTestUser;
import chat.meme.inke.profile.account.phoneConfig.PhoneConfigActivity;
import chat.meme.inke.ranks.view.GiftChartActivity;
import chat.meme.inke.shop.ShoppingActivity;
import chat.meme.inke.svip.SVipActivity;

import com.chika.live.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import scheme.SchemeUri;

/**
 * The jobs' entries from the main screen, signed in: the top tabs the stand-in serves open the game
 * hall (J24), the explore menu whose quiz entry opens the quiz (J25), the party tab's 1v1 list
 * (J14), the community (J15) and nearby (J04) pages; the leaderboard's big-fan tab (J19). The Me
 * tab's tiles open VIP (J22), the noble levels (J22), the user's invite page (J28) and the mall's
 * welfare prizes (J20); settings lead to the account deletion (J03). The noble month report (J22)
 * outlasts its screen's recreation. The Nearby and Explore lists' heartbeat cards go live for a
 * heartbeat match (J08).
 */
@RunWith(RobolectricTestRunner.class)
public class HomeEntriesTest {

    @Test
    public void topTabsOpenTheirPages() throws Exception {
        // Seeding before the screen is built: a guest fan gifts 500 to this user so the big-fan
        // tab has someone to list, and the game 3401 is added so the hall has a row with that tag.
        long uid = WalletTestUser.signIn("9170003401");
        Store.Session fan = Store.get().signInGuest("home-entries-fan");
        Store.get().recordGift(fan.uid, uid, 500);
        GameHandler.add("3401", "Kite Run", 4, 5, 1, 2, 0, "<html><body>Kite Run</body></html>");
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        View tabs = main.findViewById(R.id.magic_indicator);
        // Tabs are tapped only after the strip shows the nearby tab's label.
        await(() -> findText(tabs, main.getString(R.string.near_tab)) != null);
        // The user opens paid calls in the settings' paid-chat screen, so the 1v1 list shows the user.
        Robolectric.buildActivity(SettingActivity.class).setup().get().findViewById(R.id.paid_chat_open_view).performClick();
        // The paid-chat row starts IMPaySettingActivity; the switch is clicked only once the
        // audit-passed text shows, and the test then waits until the switch reports enabled.
        Activity pay = open(IMPaySettingActivity.class);
        await(() -> findText(pay, pay.getString(R.string.chat_auditl_through)) != null);
        CompoundButton paidCalls = pay.findViewById(R.id.p2p_authentication_open_switch);
        paidCalls.performClick();
        await(paidCalls::isEnabled);

        tap(tabs, main.getString(R.string.game_tab));
        // The hall may hold more games than fit on screen, so each poll scrolls to the end before
        // looking for tag 3401; the null checks cover polls made before the list or its adapter
        // exists.
        await(() -> {
            RecyclerView hall = main.findViewById(R.id.gameRecycleView);
            if (hall != null && hall.getAdapter() != null) {
                hall.scrollToPosition(hall.getAdapter().getItemCount() - 1);
            }
            return hall != null && hall.findViewWithTag("3401") != null;
        });

        tap(tabs, main.getString(R.string.partyroom_party));
        // The 1v1 entry is searched for across the whole window; the user's own nickname appearing
        // shows that the paid-calls switch above put the user into that list.
        tap(main.getWindow().getDecorView(), main.getString(R.string.chat_auditl_vic));
        await(() -> findText(main, Store.get().user(uid).nickName) != null);

        tap(tabs, main.getString(R.string.me_community));
        await(() -> main.findViewById(R.id.cmty_home_rv).isShown());
        tap(tabs, main.getString(R.string.near_tab));
        await(() -> main.findViewById(R.id.nearby_list).isShown());

        tap(tabs, main.getString(R.string.ng_explore));
        // The quiz entry is found by its tag answer; its click must start ExploreTabActivity
        // holding a resumed AnswerMainFragment.
        await(() -> main.getWindow().getDecorView().findViewWithTag("answer") != null);
        main.getWindow().getDecorView().findViewWithTag("answer").performClick();
        FragmentActivity explore = (FragmentActivity) open(ExploreTabActivity.class);
        await(() -> explore.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AnswerMainFragment && f.isResumed()));

        // On the chart, the tab labelled giftranking1 must list the fan who sent the 500 gift
        // above.
        main.findViewById(R.id.gift_chart).performClick();
        Activity chart = open(GiftChartActivity.class);
        tap(chart.findViewById(R.id.gift_chart_indicator), chart.getString(R.string.giftranking1));
        await(() -> findText(chart, Store.get().user(fan.uid).nickName) != null);
        // The user leaves the main screen, which then takes no more of the app's events.
        screen.pause().stop().destroy();
    }

    @Test
    public void meTabTilesOpenTheirScreens() {
        // The uid is kept because the invite page's URL must carry it.
        long uid = WalletTestUser.signIn("9170003402");
        ShadowChoreographer.setPaused(true);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        // The Me tab opens through the profile button; nothing is clicked until the noble and
        // invite tiles are shown and the VIP group is VISIBLE.
        main.findViewById(R.id.button_profile_space_view).performClick();
        await(() -> main.findViewById(R.id.funNoble) != null && main.findViewById(R.id.funNoble).isShown() && main.findViewById(R.id.funInviteLink).isShown()
                && main.findViewById(R.id.profile_vip_group).getVisibility() == View.VISIBLE);

        main.findViewById(R.id.profile_vip_btn).performClick();
        open(SVipActivity.class);
        main.findViewById(R.id.funNoble).performClick();
        open(NobilityDetailActivityNew.class);
        main.findViewById(R.id.funInviteLink).performClick();
        // The invite tile opens a BannerNotificationActivity whose notification extra holds the
        // page URL; only the inviteshare path with this uid as its query is checked.
        Intent page = next(BannerNotificationActivity.class);
        assertTrue(page.getStringExtra(BannerNotificationActivity.EXTRA_NOTIFICATION).contains("/html/inviteshare?uid=" + uid));
        // The invite page is hosted with the app's bridge.
        BannerNotificationActivity web = Robolectric.buildActivity(BannerNotificationActivity.class, page).setup().get();
        assertTrue(shadowOf((WebView) web.findViewById(R.id.root_webview)).getJavascriptInterface("MeMeApp") instanceof WebAppBridge);

        main.findViewById(R.id.funMall).performClick();
        Activity mall = open(ShoppingActivity.class);
        // Sparkle must show inside the welfare gift list specifically, not just anywhere in the
        // mall.
        await(() -> findText(mall.findViewById(R.id.welfareGiftRecycle), "Sparkle") != null);

        main.findViewById(R.id.profile_settings).performClick();
        // Settings opens from the Me tab and its security row leads to the bind-account screen,
        // where the delete-account line must be shown before it is clicked.
        open(SettingActivity.class).findViewById(R.id.security_account).performClick();
        Activity security = open(BindAccountActivity.class);
        await(() -> security.findViewById(R.id.delete_account_line).isShown());
        security.findViewById(R.id.delete_account_line).performClick();
        assertEquals(PhoneConfigActivity.class.getName(), next(PhoneConfigActivity.class).getComponent().getClassName());
        screen.pause().stop().destroy();
    }

    @Test
    public void heartbeatCardsOfNearbyAndExploreStartAHeartbeatLive() {
        WalletTestUser.signIn("9170003403");
        // Both the VideoFriend and VideoFriendNear switches must read open, and camera and
        // microphone must be granted, before the screen is built.
        ControlConfigManager.getInstance().refreshControlInfo();
        await(() -> ControlConfigManager.getInstance().isOpen("VideoFriend") && ControlConfigManager.getInstance().isOpen("VideoFriendNear"));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View tabs = main.findViewById(R.id.magic_indicator);
        // Each list's heartbeat card (a user below the heartbeat's perform level) goes live for a match.
        for (Object[] page : new Object[][]{{R.string.near_tab, R.id.nearby_list}, {R.string.ng_explore, R.id.exploreRecycleView}}) {
            // Each row pairs a tab label's string id with its list's view id, and the boxed
            // Integers are cast back before use.
            tap(tabs, main.getString((Integer) page[0]));
            View[] card = new View[1];
            // The one-element array lets the lambda keep the card it finds; a poll passes only
            // when the list exists, holds the card, and the card is shown.
            await(() -> main.findViewById((Integer) page[1]) != null
                    && (card[0] = main.findViewById((Integer) page[1]).findViewById(R.id.navigationToStartCast)) != null && card[0].isShown());
            card[0].performClick();
            // getIntExtra falls back to 0, so a missing heartbeat flag fails the check for 1.
            assertEquals(1, next(CastActivity.class).getIntExtra("live_cast_heart_beat", 0));
        }
    }

    /** The noble month report, open while its screen is recreated, shows the same report again. */
    @Test
    public void nobleMonthReportShowsAgainOnARecreatedScreen() {
        WalletTestUser.signIn("9170003405");
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        // The dialog is shown on a plain FragmentActivity; the idle calls let the show and then
        // the recreation finish before the report is looked up by its tag in the new activity's
        // fragment manager.
        NobilityMonthlyReportDialog.show(screen.get(), new NobilityReport("A month of crowns", 0));
        shadowOf(Looper.getMainLooper()).idle();
        screen.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment report = (DialogFragment) screen.get().getSupportFragmentManager().findFragmentByTag("NobilityMonthlyReportDialog");
        assertEquals("A month of crowns", ((TextView) report.getView().findViewById(R.id.content_view)).getText().toString());
    }

    /**
     * The Explore pages follow their lists: in the Explore menu, an activity in progress counts
     * down once a second and shows ended when its time runs out, and the mall shows the banners
     * that have a cover, a tap on one opening that banner's own link; the Explore tab shows its
     * recommended games.
     */
    @Test
    public void explorePagesFollowTheirLists() {
        WalletTestUser.signIn("9170003404");
        // The activity key opens the activities list; the empty state is awaited so the test's own
        // list is fed to a fragment that has already shown its first result.
        ExploreTabActivity.start(RuntimeEnvironment.getApplication(), null, "activity");
        FragmentActivity activities = (FragmentActivity) open(ExploreTabActivity.class);
        await(() -> activities.findViewById(R.id.layout_empty_state).isShown());
        HomeActivityResponse list = new HomeActivityResponse();
        HomeActivityResponse.ActivityInfoBean running = new HomeActivityResponse.ActivityInfoBean();
        // leftTime 1 puts the activity one second from its end; idling three seconds takes the
        // countdown past zero, so the label reads the ended string.
        running.leftTime = 1;
        list.onList = new ArrayList<>(Collections.singletonList(running));
        ((HomeActivityFragment) activities.getSupportFragmentManager().getFragments().get(0)).onBusinessSuccess(list);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        TextView label = activities.findViewById(R.id.item_home_activity_label_view);
        assertEquals(activities.getString(R.string.hot_tab_act_over2), label.getText().toString());

        ExploreTabActivity.start(RuntimeEnvironment.getApplication(), null, "mall");
        FragmentActivity explore = (FragmentActivity) open(ExploreTabActivity.class);
        NewMallListFragment mall = (NewMallListFragment) explore.getSupportFragmentManager().getFragments().get(0);
        // The banner stays hidden until banners are given; of the two passed, only withCover has a
        // cover, so the first page is that banner and its click opens the noble detail link.
        await(() -> mall.getBinding().banner.getVisibility() == View.GONE);
        BannerBean noCover = new BannerBean();
        noCover.schema = SchemeUri.SCHEMA_MOMENTS_LIST.getUri();
        BannerBean withCover = new BannerBean();
        withCover.coverUrl = "https://cdn.example/noble.png";
        withCover.schema = SchemeUri.SCHEMA_OPEN_NOBLE_DETAIL.getUri();
        mall.showBanner(Arrays.asList(noCover, withCover));
        shadowOf(Looper.getMainLooper()).idle();
        ((ViewGroup) mall.getBinding().banner.getChildAt(0)).getChildAt(0).performClick();
        assertEquals(NobilityDetailActivityNew.class.getName(), next(null).getComponent().getClassName());

        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        tap(main.findViewById(R.id.magic_indicator), main.getString(R.string.ng_explore));
        RecyclerView[] exploreList = new RecyclerView[1];
        // The Explore list must be shown with at least one item before the game callback is fed,
        // and the fragment is found from the list view itself.
        await(() -> (exploreList[0] = main.findViewById(R.id.exploreRecycleView)) != null && exploreList[0].isShown() && exploreList[0].getAdapter().getItemCount() > 0);
        GameInfoBean game = new GameInfoBean();
        game.gameId = "3404";
        game.name = "Kite Run";
        game.picUrl = "https://cdn.example/kite.png";
        ((HomeExploreFragment) FragmentManager.findFragment(exploreList[0])).onCallBackGameInfo(new ExploreInfo(0, Collections.singletonList(Collections.singletonList(game)), null, null));
        // Each poll scrolls to the end so the recommended-games row gets laid out, and passes only
        // when that row's own list holds exactly the one game given.
        await(() -> {
            exploreList[0].scrollToPosition(exploreList[0].getAdapter().getItemCount() - 1);
            RecyclerView top = exploreList[0].findViewById(R.id.adapter_game_recommend_top);
            return top != null && top.isShown() && top.getAdapter() != null && top.getAdapter().getItemCount() == 1;
        });
    }

    /**
     * The view is looked up again after the wait, so the click goes to whatever view holds the
     * text at that moment.
     */
    private static void tap(View root, String text) {
        await(() -> findText(root, text) != null);
        findText(root, text).performClick();
    }

    /** The screen the next start of the class opens, drawn (its views attached) before it is tapped. */
    private static Activity open(Class<? extends Activity> type) {
        Activity activity = Robolectric.buildActivity(type, next(type)).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }
}
