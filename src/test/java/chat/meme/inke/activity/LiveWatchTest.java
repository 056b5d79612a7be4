package chat.meme.inke.activity;

import static chat.meme.inke.home.main.FeedTesting.await;
import static chat.meme.inke.home.main.FeedTesting.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;

import androidx.fragment.app.Fragment;

import backend.LiveStore;
import backend.Store;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.adapter.ReactionAdapter;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.live.pwd.LivePasswordView;
import chat.meme.inke.utils.JsonUtils;

import com.chika.live.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * J05: a viewer opens the room another user went live with (the Live tab card's StreamFeed): the room
 * screen loads its stream info, enters its chat room and reports the watch, shows a sent message,
 * opens the caster's card and follows from it, and lists the viewer; a locked room answers 100026
 * (password needed), refuses a three-character password and opens with the right one; a paid room
 * (100027) keeps its pay wall and charges nothing when the balance is too low.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveWatchTest {
    @BeforeClass
    public static void startBackend() {
        FeedTesting.startBackend();
    }

    private static AudienceActivity openedRoom;

    /** One room screen at a time, as on a phone: a room left open would still take the next one's events. */
    @After
    public void leaveRoom() {
        EventBus.getDefault().unregister(openedRoom);
    }

    private static AudienceActivity openRoom(Store.Room room) {
        StreamFeed feed = JsonUtils.fromJsonString("{\"streamId\":" + room.streamId + ",\"uid\":" + room.uid
                + ",\"title\":\"" + room.title + "\",\"streamUrl\":\"rtmp://127.0.0.1/live/" + room.streamId + "\",\"isAlive\":true,\"needPwd\":" + room.needPwd + ",\"newLiveRoomType\":" + room.roomType + "}", StreamFeed.class);
        Intent intent = AudienceActivity.buildIntent(RuntimeEnvironment.getApplication(), feed, "hot");
        ActivityController<AudienceActivity> controller = Robolectric.buildActivity(AudienceActivity.class, intent);
        // The manifest's orientation, which the system applies on a phone.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0).activityInfo;
        controller.get().setRequestedOrientation(info.screenOrientation);
        AudienceActivity activity = controller.setup().get();
        openedRoom = activity;
        await(() -> activity.streamInfo != null);
        return activity;
    }

    @Test
    public void viewerWatchesChatsFollowsAndIsListed() {
        Store.Session caster = FeedTesting.phoneUser("9170000501");
        Store.Room room = Store.get().openRoom(caster.uid, "Evening songs", 64, 0, false, false);
        Store.Session viewer = FeedTesting.signInApp("9170000502");
        // The IM sign-in the app makes after a login; the room's chat is a NIM chat room.
        StreamingApplication.getInstance2().checkAndInit();
        IMRequest.resetLoginState();
        IMRequest.fetchImToken(viewer.uid, false);
        await(() -> NIMClient.getStatus() == StatusCode.LOGINED);

        AudienceActivity activity = openRoom(room);
        assertTrue(activity.streamInfo.isAlive());
        assertEquals(caster.uid, activity.streamInfo.getUid());
        assertEquals("Evening songs", activity.streamInfo.getTitle());
        // Once in the room's chat room, the room reports the watch (viewLive).
        await(() -> Store.get().logLines().stream().anyMatch(line -> line.contains("uid " + viewer.uid + " watch room " + room.streamId)));

        activity.sendTextMessage("hello", null);
        await(() -> ((ReactionAdapter) activity.reactionView.getAdapter()).messages.stream()
                .anyMatch(message -> "hello".equals(message.getChatContent()) && message.fromUid == viewer.uid));

        // The caster's card (getUserLiteInfo) and follow from it.
        activity.findViewById(R.id.portrait_panel).performClick();
        await(() -> activity.userInfoDialog != null && activity.userInfoDialog.isShowing());
        View card = activity.userInfoDialog.getWindow().getDecorView();
        await(() -> findText(card, Store.get().user(caster.uid).nickName) != null);
        card.findViewById(R.id.usercard_follow_person).performClick();
        await(() -> Store.get().isFollowing(viewer.uid, caster.uid));

        // The viewer list lists the viewer.
        activity.userInfoDialog.dismiss();
        activity.totalView.getChildAt(0).performClick();
        Fragment[] panel = new Fragment[1];
        await(() -> (panel[0] = activity.getSupportFragmentManager().findFragmentByTag("caa_panel")) != null && panel[0].getView() != null);
        findText(panel[0].getView(), activity.getString(R.string.audience_list)).performClick();
        await(() -> findText(panel[0].getView(), activity.getString(R.string.audience_list) + "(1)") != null
                && findText(panel[0].getView(), Store.get().user(viewer.uid).nickName) != null);
    }

    @Test
    public void lockedRoomAsksForThePassword() {
        Store.Session caster = FeedTesting.phoneUser("9170000503");
        Store.Room room = Store.get().openRoom(caster.uid, "Locked", 64, 0, true, false);
        LiveStore.get().live(room.streamId).password = "1234";
        FeedTesting.signInApp("9170000504");

        AudienceActivity activity = openRoom(room);
        assertEquals(100026, activity.streamInfo.getCode());
        assertTrue(!activity.streamInfo.isAlive());
        // Three characters are refused on the phone; the right four open the room.
        await(() -> activity.findViewById(R.id.live_cast_pwd) != null && activity.findViewById(R.id.live_cast_pwd).isShown());
        LivePasswordView passwordView = activity.findViewById(R.id.live_cast_pwd);
        passwordView.getPasswordEditText().setText("123");
        activity.findViewById(R.id.confirmClientPwdTv).performClick();
        assertNotNull(findText(ShadowToast.getLatestToast().getView(), activity.getString(R.string.passwordroom_formatincorrect)));
        passwordView.getPasswordEditText().setText("1234");
        activity.findViewById(R.id.confirmClientPwdTv).performClick();
        await(() -> activity.streamInfo.isAlive());
    }

    @Test
    public void paidRoomKeepsItsWallWhenTheBalanceIsTooLow() {
        Store.Session caster = FeedTesting.phoneUser("9170000505");
        Store.Room room = Store.get().openRoom(caster.uid, "Paid", 64, 0, false, true);
        Store.Session viewer = FeedTesting.signInApp("9170000506");
        long balance = Store.get().balance(viewer.uid);
        LiveStore.get().live(room.streamId).price = (int) balance + 100;

        AudienceActivity activity = openRoom(room);
        assertEquals(100027, activity.streamInfo.getCode());
        // The wall shows the caster (getUserLiteInfo) before the viewer pays.
        String casterId = activity.getString(R.string.meme_id, String.valueOf(caster.uid));
        await(() -> activity.payInfoLayout != null && activity.payInfoLayout.isShown()
                && findText(activity.payInfoLayout, casterId) != null);
        activity.findViewById(R.id.confirmPayView).performClick();
        // roomPayFee answers 100004: the recharge sheet in a room, else the wallet; nothing is charged.
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("livePay") != null
                || shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(activity.payInfoLayout.isShown());
        assertEquals(balance, Store.get().balance(viewer.uid));
        assertEquals(0, Store.get().spent(viewer.uid));
    }
}
