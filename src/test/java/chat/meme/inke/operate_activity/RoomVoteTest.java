package chat.meme.inke.operate_activity;

import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import backend.RoomOperateHandler;
import backend.Store;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.LiveShowActivity;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.gift.GiftPanelRoot;
import chat.meme.inke.gift.panel.GiftParentTabFragment;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.operate_activity.vote.VoteController;
import chat.meme.inke.operate_activity.vote.VoteProgressView;
import chat.meme.inke.task.dialog.NewUserGuideDialog;

import app.gift.tabs.GiftTab;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import link.LinkServer;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import chat.meme.inke.pay.WalletTestUser;

/**
 * J10: the vote the stand-in holds for a stream shows in a viewer's room as a panel of its options
 * with no votes; a Rose, the first option's gift, sent from the room's gift panel counts one vote,
 * which the panel shows once the room asks again, or at once when the vote is pushed to the room.
 */
@RunWith(RobolectricTestRunner.class)
public class RoomVoteTest {
    private static AudienceActivity openedRoom;
    private static ActivityController<AudienceActivity> openedController;

    /** One room screen at a time, as on a phone: a room left open would still take the next one's events. */
    @After
    public void leaveRoom() {
        if (openedRoom != null && !openedRoom.isDestroyed()) {
            openedController.pause().stop().destroy();
        }
        EventBus.getDefault().unregister(openedRoom);
    }

    @Test
    public void aRoseSentInTheRoomIsCountedForItsVoteOption() throws Exception {
        FeedTesting.startBackend();
        Store.Session caster = FeedTesting.phoneUser("9170001021");
        Store.Room room = Store.get().openRoom(caster.uid, "room", 64, 0, false, false);
        Map<Long, String> options = new LinkedHashMap<>();
        options.put(101L, "Team Rose");
        options.put(103L, "Team Crown");
        RoomOperateHandler.openVote(room.streamId, "Which team?", options);
        Store.Session viewer = FeedTesting.signInApp("9170001022");
        Store.get().credit(viewer.uid, 10, "the test's own grant");
        WalletTestUser.refreshUserInfo();
        await(() -> PersonalInfoHandler.getCachedUserInfo().getBalance() == 10);
        AudienceActivity activity = watch(caster, room);
        await(() -> findText(activity, "Team Rose") != null && findText(activity, "Team Crown") != null);
        View panel = activity.findViewById(R.id.vote_container);
        VoteProgressView roseVotes = panel.findViewById(R.id.vote_container1).findViewById(R.id.vote_progress);
        assertEquals("0", shownCount(roseVotes));

        activity.findViewById(R.id.gift_open_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NewUserGuideDialog guide = (NewUserGuideDialog) activity.getSupportFragmentManager().findFragmentByTag("NewUserGuideDialog");
        if (guide != null) {
            guide.onClickClose();
            activity.findViewById(R.id.gift_open_btn).performClick();
        }
        await(() -> findText(activity, "Rose") != null);
        View rose = findText(activity, "Rose");
        while (!rose.hasOnClickListeners()) {
            rose = (View) rose.getParent();
        }
        rose.performClick();
        activity.findViewById(R.id.send_gift_btn).performClick();
        await(() -> Store.get().balance(viewer.uid) == 9);

        VoteController.getInstance().requestVoteInfo(activity);
        await(() -> "1".equals(shownCount(roseVotes)));
        assertEquals("0", shownCount(panel.findViewById(R.id.vote_container2).findViewById(R.id.vote_progress)));
    }

    /**
     * A viewer who gave the streamer a Rose before another came in is the room's gold donor: once the
     * app holds gold-donate info (a room asked for it), a room screen shows the donor's portrait; the
     * vote panel's Vote button opens the gift panel, and the donor's next Rose is pushed to the room,
     * whose panel counts it; a viewer's gifts that make a new top donor are pushed to the room, which
     * shows the patron's tip.
     */
    @Test
    public void theVoteButtonOpensTheGiftPanelAndAnotherViewersVoteIsPushed() throws Exception {
        FeedTesting.startBackend();
        Store.Session caster = FeedTesting.phoneUser("9170001023");
        Store.Room room = Store.get().openRoom(caster.uid, "room", 64, 0, false, false);
        RoomOperateHandler.openVote(room.streamId, "Which team?", Collections.singletonMap(101L, "Team Rose"));
        Store.Session donor = FeedTesting.phoneUser("9170001024");
        Store.get().user(donor.uid).portraitUrl = "donor.png";
        Store.get().credit(donor.uid, 2, "the test's own grant");
        sendRose(donor, room);
        Store.Session viewer = FeedTesting.signInApp("9170001025");
        // An account older than a week: the room asks for its gold donor.
        Field createdAt = Store.User.class.getField("createdAt");
        createdAt.setAccessible(true);
        createdAt.setLong(Store.get().user(viewer.uid), 0);
        watch(caster, room);
        await(() -> PersonalInfoHandler.getGoldDonateInfo() != null);
        leaveRoom();
        AudienceActivity activity = watch(caster, room);
        await(() -> findText(activity, "Team Rose") != null && LinkServer.members(room.streamId).contains(viewer.uid));
        VoteProgressView roseVotes = activity.findViewById(R.id.vote_container1).findViewById(R.id.vote_progress);
        assertEquals("1", shownCount(roseVotes));
        // The donor's portrait takes the live name's place ten seconds after the room asks for it.
        await(() -> activity.findViewById(R.id.gold_donate_portrait) != null && activity.findViewById(R.id.gold_donate_portrait).isShown());
        SimpleDraweeView portrait = activity.findViewById(R.id.gold_donate_portrait);
        assertTrue(String.valueOf(portrait.getController()).contains("donor.png"));

        activity.findViewById(R.id.btn_vote).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isGiftPanelShown());
        sendRose(donor, room);
        await(() -> "2".equals(shownCount(roseVotes)));

        Store.Session rival = FeedTesting.phoneUser("9170001027");
        Store.get().credit(rival.uid, 3, "the test's own grant");
        for (int i = 0; i < 3; i++) {
            sendRose(rival, room);
        }
        String tip = activity.getString(R.string.patron_message1) + " " + Store.get().user(rival.uid).nickName
                + " " + activity.getString(R.string.patron_message2);
        await(() -> findText(activity, tip) != null);
    }

    /**
     * The Vote button opens the gift panel, which has the vote's own tab holding the options' gifts.
     */
    @Test
    public void theVoteButtonOpensAPanelWithTheVoteTab() throws Exception {
        FeedTesting.startBackend();
        Store.Session caster = FeedTesting.phoneUser("9170001026");
        Store.Room room = Store.get().openRoom(caster.uid, "room", 64, 0, false, false);
        RoomOperateHandler.openVote(room.streamId, "Pick a team", Collections.singletonMap(103L, "Team Crown"));
        Store.Session viewer = FeedTesting.signInApp("9170001028");
        AudienceActivity activity = watch(caster, room);
        await(() -> findText(activity, "Team Crown") != null && LinkServer.members(room.streamId).contains(viewer.uid));

        activity.findViewById(R.id.btn_vote).performClick();
        await(() -> findText(activity, "Pick a team") != null);
        View voteTab = findText(activity, "Pick a team");
        while (!voteTab.hasOnClickListeners()) {
            voteTab = (View) voteTab.getParent();
        }
        voteTab.performClick();
        Field root = LiveShowActivity.class.getDeclaredField("giftPanelRoot");
        Field parent = GiftPanelRoot.class.getDeclaredField("parentTabFragment");
        root.setAccessible(true);
        parent.setAccessible(true);
        GiftTab shown = ((GiftParentTabFragment) parent.get(root.get(activity))).getCurrentGift();
        assertEquals("vote", shown.getCategory());
        assertEquals(Collections.singletonList(103L), shown.getGifts());
    }

    /** The viewer's room of the caster's stream, joined to the room's link as the app joins it. */
    private static AudienceActivity watch(Store.Session caster, Store.Room room) {
        CastRoomTesting.joinLink();
        openedController = CastRoomTesting.watch(caster, room);
        openedRoom = openedController.get();
        return openedRoom;
    }

    /** A Rose from the user to the room's streamer, sent as that user's app sends it. */
    private static void sendRose(Store.Session from, Store.Room room) throws Exception {
        JsonObject gift = new JsonObject();
        gift.addProperty("giftId", 101);
        gift.addProperty("streamId", room.streamId);
        CastRoomTesting.secureCall(from, "/rest/api/gift/sendGift", gift);
    }

    /** The count the option's bar draws. */
    private static String shownCount(VoteProgressView bar) {
        try {
            Field text = VoteProgressView.class.getDeclaredField("text");
            text.setAccessible(true);
            return (String) text.get(bar);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
