package chat.meme.inke.link;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import backend.BackendServer;
import backend.Store;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.activity.SplashActivity;
import chat.meme.inke.adapter.NestedFragmentAdapter;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.foundation.TransactionStore;
import chat.meme.inke.fragment.WebFragment;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.home.game.HomeGameFragment;
import chat.meme.inke.live.finish_page.GarleTraActivity;
import chat.meme.inke.pay.WalletTestUser;
import chat.meme.inke.utils.UserManager;
import chat.meme.inke.web.WebAppBridge;

import com.chika.live.R;

import deeplink.DeepLinkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowChoreographer;

import scheme.SchemeRouter;

/**
 * J29: a shared profile link (chika://url=<share url>&param=..) from Facebook App Links, while the
 * app runs signed in: the stand-in resolves it (rest/third/openInfo) to meme://open/profile/<uid>,
 * which SchemeRouter opens. A bottom_popup link opens the in-app web page with the common params,
 * and the page's MeMeApp bridge opens a profile. A link naming no user opens nothing. A shared
 * live link of a streamer whose room is open opens that room, and once it has ended its summary
 * (duration, diamonds and the fans won in the live).
 */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    @Test
    public void sharedLinkAndWebPageOpenTheProfile() {
        String base = BackendServer.start();
        long bob = WalletTestUser.signIn("9170002901");
        WalletTestUser.signIn("9170002902");
        ShadowApplication app = shadowOf((Application) ApplicationProvider.getApplicationContext());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        app.clearNextStartedActivities();

        openLink("chika://url=" + base + "/v3/misc/dynamicshare?aid=" + bob + "&param=abc");
        WalletTestUser.await(() -> app.peekNextStartedActivity() != null);
        Intent profile = app.getNextStartedActivity();
        assertEquals(GeneralUserInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals(bob, profile.getLongExtra("uid", 0));

        assertTrue(SchemeRouter.handleUrl(host, "meme://bottom_popup/url/" + base + "/html/b.html"));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = host.getSupportFragmentManager().findFragmentByTag("BOTTOM_POPUP_URL");
        WebFragment web = (WebFragment) sheet.getChildFragmentManager().getFragments().get(0);
        WebView page = web.webView.getWebView();
        assertTrue(shadowOf(page).getLastLoadedUrl().startsWith(base + "/html/b.html?"));
        ((WebAppBridge) shadowOf(page).getJavascriptInterface("MeMeApp")).callHandler("viewProfile", String.valueOf(bob));
        assertEquals(bob, app.getNextStartedActivity().getLongExtra("uid", 0));

        openLink("chika://url=" + base + "/p/999999&param=abc");
        WalletTestUser.await(() -> Store.get().logLines().stream().anyMatch(l -> l.contains("/p/999999 names no user")));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(app.getNextStartedActivity());
    }

    /**
     * J29: a shared live link of a streamer with an open room opens that room (its latest stream);
     * once the room has ended, the link opens the finish page with the ended live's summary: its
     * duration, diamonds and new fans (the viewer followed the streamer from the room).
     */
    @Test
    public void sharedLiveLinkOpensTheRoom() throws Exception {
        WalletTestUser.signIn("9170002903");
        Store.Session streamer = Store.get().signInGuest("deep-link-streamer");
        Store.Room room = Store.get().openRoom(streamer.uid, "Linked room", 0, 1, false, false);
        Application app = ApplicationProvider.getApplicationContext();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://brand.example/live/" + streamer.uid + "/share"))
                .setPackage(app.getPackageName());
        ActivityInfo target = app.getPackageManager().resolveActivity(link, 0).activityInfo;
        assertEquals(SplashActivity.class.getName(), target.name);
        Robolectric.buildActivity(SplashActivity.class, link.setClassName(app, target.name)).setup();

        Intent[] opened = new Intent[1];
        WalletTestUser.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            opened[0] = next != null && AudienceActivity.class.getName().equals(next.getComponent().getClassName()) ? next : opened[0];
            return opened[0] != null;
        });
        StreamFeed feed = TransactionStore.getInstance().getObjectFromIntent(opened[0], false);
        assertEquals(room.streamId, feed.getStreamId());

        // In the room, the viewer follows the streamer from the streamer's card: the live's new fan.
        Store.Session viewer = Store.get().session(UserManager.getSessionToken());
        ActivityController<AudienceActivity> watching = Robolectric.buildActivity(AudienceActivity.class, opened[0]).setup();
        WalletTestUser.fingerTap(watching.get().findViewById(R.id.portrait_panel));
        WalletTestUser.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        View follow = ShadowDialog.getLatestDialog().findViewById(R.id.usercard_follow_person);
        WalletTestUser.await(() -> follow.getGlobalVisibleRect(new Rect()));
        WalletTestUser.fingerTap(follow);
        WalletTestUser.await(() -> Store.get().isFollowing(viewer.uid, streamer.uid));
        watching.pause().stop().destroy();

        // The viewer's Rose is the live's diamonds; the room ends an hour, two minutes and five
        // seconds after it opened (the close time set by the test's own call).
        Store.get().credit(viewer.uid, 1, "the test's own grant");
        CastRoomTesting.sendRose(viewer, room);
        Store.get().closeRoom(streamer.uid, room.streamId);
        room.endedAt = room.startedAt + 3_725_000;
        Robolectric.buildActivity(SplashActivity.class, link).setup();
        WalletTestUser.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            opened[0] = next != null && GarleTraActivity.class.getName().equals(next.getComponent().getClassName()) ? next : opened[0];
            return GarleTraActivity.class.getName().equals(opened[0].getComponent().getClassName());
        });
        GarleTraActivity finish = Robolectric.buildActivity(GarleTraActivity.class, opened[0]).setup().get();
        assertEquals("01:02:05", ((TextView) finish.findViewById(R.id.live_finish_online_time)).getText().toString());
        assertEquals(String.valueOf(Store.get().beans(streamer.uid)), ((TextView) finish.findViewById(R.id.live_finish_gain_beans)).getText().toString());
        assertEquals("+1", ((TextView) finish.findViewById(R.id.live_finish_likes)).getText().toString());
    }

    /**
     * J29: an Adjust link whose first query parameter names a tab (chika://..?tab=game&from=adjust)
     * opens the main screen on that tab of its home pages.
     */
    @Test
    public void adjustLinkOpensTheNamedTab() {
        WalletTestUser.signIn("9170002904");
        Application app = ApplicationProvider.getApplicationContext();
        openLink("chika://open?tab=game&from=adjust");
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), splash.getComponent().getClassName());
        Robolectric.buildActivity(SplashActivity.class, splash).setup();
        Intent[] opened = new Intent[1];
        WalletTestUser.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            opened[0] = next != null && MainActivity.class.getName().equals(next.getComponent().getClassName()) ? next : opened[0];
            return opened[0] != null;
        });

        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, opened[0]).setup().get();
        ViewPager pages = main.findViewById(R.id.live_cast_viewpager);
        WalletTestUser.await(() -> pages.getAdapter() != null
                && ((NestedFragmentAdapter) pages.getAdapter()).getItem(pages.getCurrentItem()) instanceof HomeGameFragment);
    }

    // A start-live-by-type link is handled: it starts the main screen once, to go live with that room type.
    @Test
    public void startLiveByTypeLinkStartsMainOnce() {
        WalletTestUser.signIn("9170002905");
        ShadowApplication app = shadowOf((Application) ApplicationProvider.getApplicationContext());
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        app.clearNextStartedActivities();

        assertTrue(SchemeRouter.handleUrl(host, "meme://open/startlive_by_type/128"));
        Intent main = app.getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("cast", main.getStringExtra("extra_cast"));
        assertEquals(128, main.getIntExtra("live_room_type", 64));
        assertNull(app.getNextStartedActivity());
    }

    // A Facebook post link that ends at the streamer's id (".../p/<uid>") opens the streamer's room from the main screen.
    @Test
    public void facebookPostLinkOpensTheStreamersRoom() {
        WalletTestUser.signIn("9170002906");
        Store.Session streamer = Store.get().signInGuest("facebook-post-streamer");
        Store.Room room = Store.get().openRoom(streamer.uid, "Posted room", 0, 1, false, false);
        Application app = ApplicationProvider.getApplicationContext();
        Intent post = new Intent("com.facebook.application.1000000001", Uri.parse("https://brand.example/p/" + streamer.uid))
                .setClass(app, SplashActivity.class);
        Robolectric.buildActivity(SplashActivity.class, post).setup();
        Intent[] opened = new Intent[1];
        WalletTestUser.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            opened[0] = next != null && MainActivity.class.getName().equals(next.getComponent().getClassName()) ? next : opened[0];
            return opened[0] != null;
        });

        ShadowChoreographer.setPaused(true);
        Robolectric.buildActivity(MainActivity.class, opened[0]).setup();
        WalletTestUser.await(() -> {
            Intent next = shadowOf(app).getNextStartedActivity();
            opened[0] = next != null && AudienceActivity.class.getName().equals(next.getComponent().getClassName()) ? next : opened[0];
            return AudienceActivity.class.getName().equals(opened[0].getComponent().getClassName());
        });
        StreamFeed feed = TransactionStore.getInstance().getObjectFromIntent(opened[0], false);
        assertEquals(room.streamId, feed.getStreamId());
        // The room clears the pending link when it opens (LiveShowActivity); this case does not open it.
        DeepLinkUtils.reset();
    }

    // The bridge's getUserInfo hands the session token to the app's own page, and not to a page it goes on to elsewhere.
    @Test
    public void webPageGetsTheSessionTokenOnlyOnTheAppsOwnHost() {
        String base = BackendServer.start();
        WalletTestUser.signIn("9170002907");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        assertTrue(SchemeRouter.handleUrl(host, "meme://bottom_popup/url/" + base + "/html/b.html"));
        shadowOf(Looper.getMainLooper()).idle();
        Fragment sheet = host.getSupportFragmentManager().findFragmentByTag("BOTTOM_POPUP_URL");
        WebView page = ((WebFragment) sheet.getChildFragmentManager().getFragments().get(0)).webView.getWebView();
        WebAppBridge bridge = (WebAppBridge) shadowOf(page).getJavascriptInterface("MeMeApp");
        String token = UserManager.getSessionToken();

        // The web view reports each page as it starts.
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        assertTrue(bridge.getUserInfo().contains(token));
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://elsewhere.example/page.html", null);
        assertFalse(bridge.getUserInfo().contains(token));
    }

    private static void openLink(String link) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        intent.putExtra("al_applink_data", new Bundle());
        Robolectric.buildActivity(DeepLinkStartActivity.class, intent).setup();
    }
}
