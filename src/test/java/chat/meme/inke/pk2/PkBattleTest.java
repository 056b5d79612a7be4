package chat.meme.inke.pk2;

import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findToastText;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static chat.meme.inke.pay.WalletTestUser.fingerTap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import backend.Store;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.handler.RtmRoomManager;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.pk.model.PKMatchedModel;
import chat.meme.inke.pk.model.PkMatchInfo;
import chat.meme.inke.pk.proto.AcceptPKParams;
import chat.meme.inke.pk.proto.ExitPKPrams;
import chat.meme.inke.pk.proto.GetPKInfoParams;
import chat.meme.inke.pk.proto.GetPKInfoResp;
import chat.meme.inke.pk2.main.PKContributionView;
import chat.meme.inke.pk2.main.PkMainUiFragment;
import chat.meme.inke.pk2.match.PKRandomMatchFragment;
import chat.meme.inke.pk2.presenter.NewPkPresenter;
import chat.meme.inke.pk2.presenter.OnPkListener;
import chat.meme.inke.pk2.tab.LmTabFragment;
import chat.meme.inke.pk2.tab.PkTabInvitationFragment;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.google.gson.JsonObject;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J08: streamer A challenges streamer B from the PK tab's friend list, B accepts, and the PK's
 * info and the PK screen's top contributors show the beans B got from a gift during it; a random
 * PK asked for during a PK is refused with "The host is in a PK". B leaves the PK and the PK
 * screen's rematch button starts another with A. A live streamer's co-host tab lists two viewers'
 * asks: the refused one leaves the list, the accepted one shows in the room until the guest leaves,
 * and the PK panel opens again.
 */
@RunWith(RobolectricTestRunner.class)
public class PkBattleTest {
    @BeforeClass
    public static void startBackend() {
        FeedTesting.startBackend();
    }

    private static void signIn(String number) {
        FeedTesting.signInApp(number);
        UserManager.clear();
    }

    @Test
    public void friendChallengedFromThePkTabFightsForGiftScores() {
        Store.Session a = FeedTesting.phoneUser("9170000801");
        Store.Session b = FeedTesting.phoneUser("9170000802");
        Store.get().follow(a.uid, b.uid);
        Store.get().follow(b.uid, a.uid);
        Store.Room roomA = Store.get().openRoom(a.uid, "A's stream", 64, 1, false, false);
        Store.Room roomB = Store.get().openRoom(b.uid, "B's stream", 64, 1, false, false);
        signIn("9170000801");
        RtmRoomManager.setStreamId(roomA.streamId);

        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, PkTabInvitationFragment.newInstance("PK")).commitNow();
        String nickB = Store.get().user(b.uid).nickName;
        await(() -> findText(activity.getWindow().getDecorView(), nickB) != null);
        View row = findText(activity.getWindow().getDecorView(), nickB);
        while (row.findViewById(R.id.invite_view) == null) {
            row = (View) row.getParent();
        }
        fingerTap(row.findViewById(R.id.invite_view));
        await(() -> Store.get().logLines().contains("[backend] uid " + a.uid + " invites uid " + b.uid + " to a PK"));

        // B accepts in B's app, a viewer's gift reaches B, and B's PK info counts it.
        signIn("9170000802");
        RtmRoomManager.setStreamId(roomB.streamId);
        NewPkPresenter presenter = new NewPkPresenter(activity.getLifecycle());
        AcceptPKParams accept = new AcceptPKParams(true);
        accept.oppUid = a.uid;
        accept.oppStreamId = roomA.streamId;
        AtomicInteger acceptCode = new AtomicInteger(-2);
        presenter.acceptPk(accept, new OnPkListener.OnPkCallBack() {
            @Override
            public void onCallBackAcceptPk(int res, boolean acceptPK) {
                acceptCode.set(res);
            }
        });
        await(() -> acceptCode.get() != -2);
        assertEquals(0, acceptCode.get());
        Store.get().recordGift(FeedTesting.phoneUser("9170000803").uid, b.uid, 30);
        AtomicReference<GetPKInfoResp> info = new AtomicReference<>();
        presenter.getPkInfo(new GetPKInfoParams(), new OnPkListener.OnPkCallBack() {
            @Override
            public void onCallBackPkInfo(GetPKInfoResp response) {
                info.set(response);
            }
        });
        await(() -> info.get() != null);
        assertEquals(1, info.get().pkStatus);
        assertEquals(Store.get().user(a.uid).nickName, info.get().oppNick);
        assertEquals(30, info.get().score);
        assertEquals(0, info.get().oppScore);
        PKContributionView contributors = new PKContributionView(activity, null);
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(contributors);
        contributors.bindPk(b.uid, a.uid, b.uid, info.get().getPkId(), false);
        await(() -> findText(contributors, "30") != null);

        // While the PK runs, B's random match is refused and its sheet closes.
        PKRandomMatchFragment random = new PKRandomMatchFragment();
        random.show(activity.getSupportFragmentManager(), "random");
        String busy = activity.getString(R.string.RM_pkbusy);
        await(() -> ShadowToast.getLatestToast() != null && (busy.equals(ShadowToast.getTextOfLatestToast())
                || findToastText(busy) != null));

        // B leaves the PK, and the PK screen's rematch button asks A again.
        presenter.doExitPk(new ExitPKPrams());
        await(() -> Store.get().logLines().contains("[backend] PK " + info.get().getPkId() + " ended"));
        PkMainUiFragment pkScreen = PkMainUiFragment.newInstance();
        pkScreen.setMatchData(new PkMatchInfo("", "", b.uid, "", "", a.uid), JsonUtils.fromJsonString("{\"liveid\":" + roomB.streamId
                + ",\"pkId\":" + info.get().getPkId() + ",\"uid\":" + b.uid + ",\"oppUid\":" + a.uid + "}", PKMatchedModel.class), false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, pkScreen).commitNow();
        View again = pkScreen.getView().findViewById(R.id.againPkBtn);
        fingerTap(again);
        await(() -> again.getVisibility() == View.GONE);
        assertTrue(Store.get().logLines().stream().anyMatch(line -> line.endsWith(": uid " + b.uid + " against uid " + a.uid)));
    }

    @Test
    public void acceptedCoHostShowsInTheRoomAndARefusedAskLeavesTheList() throws Exception {
        Store.Session host = FeedTesting.signInApp("9170000811");
        Store.Session first = FeedTesting.phoneUser("9170000812");
        Store.Session second = FeedTesting.phoneUser("9170000813");
        ControlConfigManager.getInstance().refreshControlInfo();
        await(() -> ControlConfigManager.getInstance().isOpen("VideoChat"));
        CastActivity room = CastRoomTesting.goLive(host);
        JsonObject inRoom = new JsonObject();
        inRoom.addProperty("streamId", Store.get().roomOf(host.uid).streamId);
        CastRoomTesting.secureCall(first, "/rest/api/usergate/joinChat", inRoom);
        CastRoomTesting.secureCall(second, "/rest/api/usergate/joinChat", inRoom);

        ViewGroup pkButton = room.findViewById(R.id.pk_operation_view);
        await(() -> pkButton.getVisibility() == View.VISIBLE && pkButton.getChildCount() > 0);
        fingerTap(pkButton.getChildAt(0));
        String coHostTab = room.getString(R.string.live_pkcall_call_button_call);
        await(() -> panel(room) != null && findText(panel(room), coHostTab) != null);
        fingerTap(findText(panel(room), coHostTab));
        String firstNick = Store.get().user(first.uid).nickName;
        String secondNick = Store.get().user(second.uid).nickName;
        await(() -> row(room, firstNick) != null && row(room, secondNick) != null);
        fingerTap(row(room, secondNick).findViewById(R.id.refuse_view));
        await(() -> row(room, secondNick) == null);
        fingerTap(row(room, firstNick).findViewById(R.id.accept_view));
        await(() -> GroupChatManager.getInstance().hasGuestViews());

        // The accept closed the panel; the PK button opens it again.
        fingerTap(pkButton.getChildAt(0));
        await(() -> panel(room) != null && panel(room).isShown() && findText(panel(room), coHostTab) != null);

        // The guest leaves from the guest's phone: the room drops the guest's view.
        CastRoomTesting.secureCall(first, "/rest/api/usergate/quitChat", inRoom);
        await(() -> !GroupChatManager.getInstance().hasGuestViews());
    }

    private static View panel(FragmentActivity room) {
        Fragment panel = room.getSupportFragmentManager().findFragmentByTag("pk");
        return panel == null ? null : panel.getView();
    }

    /** The co-host list's row of the nick, scrolled wholly into the list, as a user scrolls to it. */
    private static View row(FragmentActivity room, String nick) {
        for (Fragment page : room.getSupportFragmentManager().findFragmentByTag("pk").getChildFragmentManager().getFragments()) {
            if (page instanceof LmTabFragment && page.getView() != null) {
                RecyclerView list = page.getView().findViewById(R.id.recycler_view);
                View row = findText(list, nick);
                while (row != null && row.getParent() != list) {
                    row = (View) row.getParent();
                }
                if (row != null) {
                    int[] at = new int[2];
                    int[] listAt = new int[2];
                    row.getLocationInWindow(at);
                    list.getLocationInWindow(listAt);
                    list.scrollBy(0, Math.max(0, at[1] + row.getHeight() - listAt[1] - list.getHeight()));
                }
                return row;
            }
        }
        return null;
    }
}
