package chat.meme.inke.party;

import static chat.meme.inke.home.main.FeedTesting.await;
import static chat.meme.inke.home.main.FeedTesting.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import backend.PartyHandler;
import backend.Store;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.fragment.PartyListFragment;
import chat.meme.inke.home.main.HomeTabsResp;
import chat.meme.inke.home.party.MainPartyFragment;
import chat.meme.inke.groupchat.presenter.GroupChatJoinPresenter;
import chat.meme.inke.groupchat.presenter.GroupChatPlacePresenter;
import chat.meme.inke.groupchat.protocol.ChatRoomResp;
import chat.meme.inke.groupchat.ui.GroupChatJoinDialog;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.party.cast.CastPartyPresenter;
import chat.meme.inke.party.karaoke.media.index.SuggestListFragment;
import chat.meme.inke.party.live.PartyChooseSeatDialog;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * J09: the party list shows a voice party room; a listener asks for a seat from the join sheet,
 * the host sees the request, picks seat 2 for the listener and the room's seats list the listener
 * there; picking a seat for someone who no longer asks says so. A listener who opens the room
 * from the list sees the host and the seated guest and asks for a seat from an empty one. The
 * karaoke song list shows the songs the stand-in holds.
 */
@RunWith(RobolectricTestRunner.class)
public class PartyRoomTest {
    @BeforeClass
    public static void startBackend() {
        FeedTesting.startBackend();
    }

    private static FragmentActivity signIn(String number, long streamId) {
        FeedTesting.signInApp(number);
        UserManager.clear();
        RtmRoomManager.setStreamId(streamId);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO, Manifest.permission.CAMERA);
        return activity;
    }

    private static void awaitToast(FragmentActivity activity, int text) {
        String expected = activity.getString(text);
        await(() -> ShadowToast.getLatestToast() != null && (expected.equals(ShadowToast.getTextOfLatestToast())
                || findText(ShadowToast.getLatestToast().getView(), expected) != null));
    }

    @Test
    public void listenerAskedForASeatIsSeatedWhereTheHostPicks() {
        Store.Session host = FeedTesting.phoneUser("9170000901");
        Store.Session listener = FeedTesting.phoneUser("9170000902");
        Store.Room room = Store.get().openRoom(host.uid, "Party night", 8, 1, false, false);

        FragmentActivity audience = signIn("9170000902", room.streamId);
        HomeTabsResp.HomeTab partyTab = new HomeTabsResp.HomeTab();
        partyTab.key = "party";
        partyTab.tabs = new ArrayList<>(Arrays.asList("groupchatroom", "radio", "ktv"));
        MainPartyFragment partyPage = MainPartyFragment.newInstance("Party");
        partyPage.updateHomeTab(partyTab);
        audience.getSupportFragmentManager().beginTransaction().add(android.R.id.content, partyPage).commitNow();
        await(() -> findText(audience.getWindow().getDecorView(), "Party night") != null);

        GroupChatJoinDialog join = GroupChatJoinDialog.newInstance();
        join.setParams(false, 8, room.streamId, host.uid);
        join.showDialog(audience.getSupportFragmentManager());
        await(() -> join.getView() != null);
        join.getView().findViewById(R.id.view_group_chat_join_tv).performClick();
        awaitToast(audience, R.string.multi_toast3);

        // The host's sheet lists the request; the host picks seat 2 for it.
        FragmentActivity cast = signIn("9170000901", room.streamId);
        GroupChatJoinDialog requests = GroupChatJoinDialog.newInstance();
        requests.setParams(false, 8, room.streamId, host.uid);
        requests.showDialog(cast.getSupportFragmentManager());
        String nick = Store.get().user(listener.uid).nickName;
        await(() -> requests.getView() != null);
        RecyclerView list = requests.getView().findViewById(R.id.view_group_chat_join_list);
        await(() -> list.getAdapter().getItemCount() == 1);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        assertNotNull(findText(list, nick));

        List<ChatRoomResp.ChatRoomData> seats = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            seats.add(new ChatRoomResp.ChatRoomData());
        }
        PartyChooseSeatDialog choose = PartyChooseSeatDialog.newInstance(nick, listener.uid);
        choose.setRoomDataList(seats);
        choose.show(cast.getSupportFragmentManager(), "seat");
        await(() -> choose.getView() != null);
        RecyclerView grid = choose.getView().findViewById(R.id.party_choose_seat_recyclerview);
        await(() -> grid.findViewHolderForAdapterPosition(1) != null);
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> !choose.isAdded());
        AtomicReference<ChatRoomResp> info = new AtomicReference<>();
        new CastPartyPresenter(cast.getLifecycle()).doGetChatRoomInfo(true, false, (isAnchor, resp) -> info.set(resp));
        await(() -> info.get() != null);
        assertEquals(listener.uid, info.get().list.get(1).uid);
        assertEquals(2, info.get().list.get(1).pos);

        // The same pick again: the listener no longer asks.
        PartyChooseSeatDialog again = PartyChooseSeatDialog.newInstance(nick, listener.uid);
        again.setRoomDataList(seats);
        again.show(cast.getSupportFragmentManager(), "seat2");
        await(() -> again.getView() != null);
        RecyclerView grid2 = again.getView().findViewById(R.id.party_choose_seat_recyclerview);
        await(() -> grid2.findViewHolderForAdapterPosition(2) != null);
        grid2.findViewHolderForAdapterPosition(2).itemView.performClick();
        awaitToast(cast, R.string.multi_toast5);
    }

    @Test
    public void listenerEntersFromTheListAndAsksFromAnEmptySeat() {
        Store.Session host = FeedTesting.phoneUser("9170000911");
        Store.Session guest = FeedTesting.phoneUser("9170000912");
        Store.Room room = Store.get().openRoom(host.uid, "Seats tonight", 8, 1, false, false);
        // The guest asked and the host seated it on seat 3.
        FragmentActivity app = signIn("9170000912", room.streamId);
        new GroupChatJoinPresenter(app, null, app.getLifecycle()).joinChat(8, room.streamId, host.uid);
        await(() -> Store.get().logLines().contains("[backend] uid " + guest.uid + " asks for a seat in room " + room.streamId));
        FragmentActivity cast = signIn("9170000911", room.streamId);
        new GroupChatPlacePresenter(cast, null, cast.getLifecycle()).acceptJoinChat(guest.uid, 3, false);
        await(() -> Store.get().logLines().contains("[backend] uid " + guest.uid + " takes seat 3 in room " + room.streamId));

        FragmentActivity list = signIn("9170000913", 0);
        list.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new PartyListFragment()).commitNow();
        await(() -> findText(list.getWindow().getDecorView(), "Seats tonight") != null);
        View card = findText(list.getWindow().getDecorView(), "Seats tonight");
        while (!(card.getParent() instanceof RecyclerView)) {
            card = (View) card.getParent();
        }
        card.performClick();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<AudienceActivity> controller = Robolectric.buildActivity(AudienceActivity.class, intent);
        // The manifest's orientation, which the system applies on a phone.
        controller.get().setRequestedOrientation(list.getPackageManager().resolveActivity(intent, 0).activityInfo.screenOrientation);
        AudienceActivity audience = controller.setup().get();
        String guestNick = Store.get().user(guest.uid).nickName;
        await(() -> audience.partyLiveFragment != null && audience.partyLiveFragment.getView() != null
                && findText(audience.partyLiveFragment.getView(), guestNick) != null);
        assertNotNull(findText(audience.partyLiveFragment.getView(), Store.get().user(host.uid).nickName));

        // The seat overlay over the grid takes the tap on seat 1, which is empty.
        RecyclerView seats = audience.findViewById(R.id.group_chat_seat_recyclerview);
        await(() -> seats.findViewHolderForAdapterPosition(0) != null);
        seats.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_group_chat_empty_tv).performClick();
        String asked = audience.getString(R.string.multi_toast3);
        await(() -> asked.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(Store.get().logLines().contains("[backend] uid " + UserManager.getUid() + " asks for a seat in room " + room.streamId));
    }

    @Test
    public void karaokeSongListShowsTheSongsHeld() {
        PartyHandler.addSong("Moon River", "Andy W");
        FragmentActivity activity = signIn("9170000921", 0);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, SuggestListFragment.newInstance(0, 0)).commitNow();
        await(() -> findText(activity.getWindow().getDecorView(), "Moon River") != null);
        assertNotNull(findText(activity.getWindow().getDecorView(), "Andy W"));
    }
}
