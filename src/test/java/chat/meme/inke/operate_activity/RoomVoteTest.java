package chat.meme.inke.operate_activity;

import static chat.meme.inke.gift.CastRoomTesting.sendRose;
import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static chat.meme.inke.pay.WalletTestUser.fingerTap;
import static chat.meme.inke.pay.WalletTestUser.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import backend.RoomOperateHandler;
import backend.Store;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.gift.panel.GiftParentTabFragment;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.operate_activity.vote.VoteController;
import chat.meme.inke.operate_activity.vote.VoteProgressView;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;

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

        CastRoomTesting.openGiftPanel(activity);
        await(() -> findText(activity, "Rose") != null);
        tap(findText(activity, "Rose"));
        activity.findViewById(R.id.send_gift_btn).performClick();
        await(() -> Store.get().balance(viewer.uid) == 9);

        VoteController.getInstance().requestVoteInfo(activity);
        await(() -> "1".equals(shownCount(roseVotes)));
        assertEquals("0", shownCount(panel.findViewById(R.id.vote_container2).findViewById(R.id.vote_progress)));
    }

    /**
     * A viewer who gave the streamer a Rose before another came in is the room's gold donor: once the
     * app holds gold-donate info (a room asked for it), a room screen shows the donor's portrait; the
     * vote panel's Vote button opens the gift panel, whose vote tab holds the options' gifts, and the donor's next Rose is pushed to the room,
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
        // The panel has the vote's own tab, which holds the options' gifts.
        await(() -> findText(activity, "Which team?") != null);
        fingerTap(findText(activity, "Which team?"));
        GiftParentTabFragment tabs = find(activity.getSupportFragmentManager(), GiftParentTabFragment.class);
        await(() -> tabs.getCurrentGift() != null && "vote".equals(tabs.getCurrentGift().getCategory()));
        assertEquals(Collections.singletonList(101L), tabs.getCurrentGift().getGifts());

        Store.Session rival = FeedTesting.phoneUser("9170001027");
        Store.get().credit(rival.uid, 3, "the test's own grant");
        for (int i = 0; i < 3; i++) {
            sendRose(rival, room);
        }
        String tip = activity.getString(R.string.patron_message1) + " " + Store.get().user(rival.uid).nickName
                + " " + activity.getString(R.string.patron_message2);
        await(() -> findText(activity, tip) != null);
    }

    /** The viewer's room of the caster's stream, joined to the room's link as the app joins it. */
    private static AudienceActivity watch(Store.Session caster, Store.Room room) {
        CastRoomTesting.joinLink();
        openedController = CastRoomTesting.watch(caster, room);
        openedRoom = openedController.get();
        return openedRoom;
    }

    /** The fragment of the type under the manager, or null. */
    private static <T> T find(FragmentManager manager, Class<T> type) {
        for (Fragment fragment : manager.getFragments()) {
            T found = type.isInstance(fragment) ? type.cast(fragment) : find(fragment.getChildFragmentManager(), type);
            if (found != null) {
                return found;
            }
        }
        return null;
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
