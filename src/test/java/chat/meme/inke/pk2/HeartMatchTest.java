package chat.meme.inke.pk2;

import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.fingerTap;
import static chat.meme.inke.pay.WalletTestUser.findToastText;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.model.LongStringHolder;

import backend.Store;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.groupchat.GroupChatManager;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.live.core.vm.CasterGlobalVarVM;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.pk2.heart.HeartBeatManagerNew;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * J08: streamer A, live, opens the PK panel from the room's PK button and starts a heartbeat
 * match from its heart tab, whose dialog turns through the live streamers' portraits while A
 * waits; streamer B asks for one from B's room, the stand-in pairs them and A's
 * heartbeat dialog shows the match and counts the live's time. A match asked for again while
 * matched is refused ("connecting"); B leaving the match takes its video box out of A's room.
 * A's switch button ends a match and puts A back in the waiting pool; a partner who cancels ends
 * the match in A's room. A co-host guest holds off A's match only
 * until the guest leaves. The heart tab's invite button lists the live streamers to invite, and two
 * minutes into A's live the list opens by itself: A invites one.
 */
@RunWith(RobolectricTestRunner.class)
public class HeartMatchTest {
    /** The room a test went live in. */
    private ActivityController<CastActivity> live;

    /** The heartbeat manager outlives a test's room: end it as a room's end does (onLiveStop). */
    @Before
    public void endEarlierRooms() {
        HeartBeatManagerNew.Companion.getInstance().release();
    }

    /** The caster leaves the test's room, whose timers would otherwise go on into the next test. */
    @After
    public void leaveTheRoom() {
        if (live != null) {
            live.pause().stop().destroy();
        }
    }

    @Test
    public void twoStreamersWaitingForAHeartbeatMatchArePaired() throws Exception {
        FeedTesting.startBackend();
        Store.Session a = FeedTesting.signInApp("9170000821");
        Store.Session b = FeedTesting.phoneUser("9170000822");
        Store.Room roomB = Store.get().openRoom(b.uid, "B's stream", 64, 1, false, false);
        Store.get().user(b.uid).portraitUrl = "b.png";
        ControlConfigManager.getInstance().refreshControlInfo();
        await(() -> ControlConfigManager.getInstance().getPayloadValue("RCloseMatch", "performLevel") != null);
        CastActivity room = (live = CastRoomTesting.live(a)).get();

        ViewGroup pkButton = room.findViewById(R.id.pk_operation_view);
        await(() -> pkButton.getVisibility() == View.VISIBLE && pkButton.getChildCount() > 0);
        fingerTap(pkButton.getChildAt(0));
        String heartTab = room.getString(R.string.live_pkcall_meet);
        await(() -> panel(room) != null && findText(panel(room), heartTab) != null);
        fingerTap(findText(panel(room), heartTab));
        showPage(room, R.id.heart_match_bg_view);
        fingerTap(panel(room).findViewById(R.id.heart_match_bg_view));
        awaitWaiting(a, new ViewModelProvider(room).get(CasterGlobalVarVM.class));
        // While A waits, A's heartbeat dialog shows its count and turning icon, and loads the live
        // streamers' portraits (B's) in turn into its right portrait (hidden while it matches).
        await(() -> heartDialog(room) != null && heartDialog(room).findViewById(R.id.heartbeatTips2).isShown()
                && heartDialog(room).findViewById(R.id.heartbeatRightAnimDrawee).isShown()
                && String.valueOf(((SimpleDraweeView) heartDialog(room).findViewById(R.id.heartbeatRightDrawee)).getController()).contains("b.png"));

        JsonObject match = new JsonObject();
        match.addProperty("mode", 3);
        match.addProperty("streamId", roomB.streamId);
        CastRoomTesting.secureCall(b, "/rest/api/usergate/startPK", match);
        String matched = room.getString(R.string.non_screem_pk_matching_success);
        await(() -> heartDialog(room) != null && findText(heartDialog(room), matched) != null);
        // Its clock counts the live's time from the start the room gave.
        TextView clock = heartDialog(room).findViewById(R.id.exitLiveDurationTimerTv);
        await(() -> clock.getText().toString().matches("00:0\\d:\\d\\d"));

        HeartBeatManagerNew.Companion.getInstance().startLivePk(false);
        await(() -> toastShown(room.getString(R.string.live_pkcall_pk_invit_connecting_toast)));

        // B leaves the match (B's phone): the match's video box in A's room goes with it.
        View[] box = new View[1];
        await(() -> (box[0] = room.findViewById(R.id.video_heart_beat_root_view)).isShown() && box[0].getHeight() > 0);
        CastRoomTesting.secureCall(b, "/rest/api/usergate/exitPK", new JsonObject());
        await(() -> !box[0].isShown());
    }

    @Test
    public void aSwitchedMatchWaitsAgainAndAPartnersCancelEndsIt() throws Exception {
        FeedTesting.startBackend();
        Store.Session a = FeedTesting.signInApp("9170000823");
        Store.Session b = FeedTesting.phoneUser("9170000824");
        Store.Session c = FeedTesting.phoneUser("9170000825");
        ControlConfigManager.getInstance().refreshControlInfo();
        await(() -> ControlConfigManager.getInstance().getPayloadValue("RCloseMatch", "performLevel") != null);
        CastActivity room = (live = CastRoomTesting.live(a)).get();
        CasterGlobalVarVM caster = new ViewModelProvider(room).get(CasterGlobalVarVM.class);

        // A waits and B's ask pairs them: A's room shows the match video.
        HeartBeatManagerNew.Companion.getInstance().startLivePk(true);
        awaitWaiting(a, caster);
        matchWith(b, caster);

        // A switches from the heartbeat dialog (the PK button): B's match ends and A waits again.
        fingerTap(((ViewGroup) room.findViewById(R.id.pk_operation_view)).getChildAt(0));
        String change = room.getString(R.string.RM_transuser);
        await(() -> heartDialog(room) != null && findText(heartDialog(room), change) != null);
        fingerTap(heartDialog(room).findViewById(R.id.startMatchingBtn));
        await(() -> matchStatus(b, heartMode()) == 0);
        awaitWaiting(a, caster);

        // C's ask pairs them, then C cancels (the panel's restartPK, mode 3): A's match video closes.
        matchWith(c, caster);
        await(() -> heartDialog(room) == null);
        CastRoomTesting.secureCall(c, "/rest/api/usergate/restartPK", heartMode());
        await(() -> caster.getType() == 1 && toastShown(room.getString(R.string.RM_toast_3)));
    }

    @Test
    public void aCoHostWhoLeftNoLongerHoldsOffTheHeartbeatMatch() throws Exception {
        FeedTesting.startBackend();
        Store.Session a = FeedTesting.signInApp("9170000828");
        Store.Session guest = FeedTesting.phoneUser("9170000829");
        ControlConfigManager.getInstance().refreshControlInfo();
        await(() -> ControlConfigManager.getInstance().getPayloadValue("RCloseMatch", "performLevel") != null);
        live = CastRoomTesting.live(a);
        JsonObject inRoom = new JsonObject();
        inRoom.addProperty("streamId", Store.get().roomOf(a.uid).streamId);
        CastRoomTesting.secureCall(guest, "/rest/api/usergate/joinChat", inRoom);
        // A takes the guest's ask (the co-host tab's accept); the guest shows in A's room.
        EventBus.getDefault().post(new LongStringHolder(guest.uid, ""));
        await(() -> GroupChatManager.getInstance().hasGuestViews());

        // The guest leaves (the guest's phone): A's heartbeat match goes out again.
        CastRoomTesting.secureCall(guest, "/rest/api/usergate/quitChat", inRoom);
        await(() -> !GroupChatManager.getInstance().hasGuestViews());
        HeartBeatManagerNew.Companion.getInstance().startLivePk(true);
        await(() -> matchStatus(a, heartMode()) == 1);
        // A stops waiting (the panel's cancel), so the next test's streamers are paired together.
        CastRoomTesting.secureCall(a, "/rest/api/usergate/restartPK", heartMode());
    }

    @Test
    public void heartTabAndTheLiveInviteAStreamerToAHeartbeatMatch() throws Exception {
        FeedTesting.startBackend();
        Store.Session a = FeedTesting.signInApp("9170000826");
        Store.Session b = FeedTesting.phoneUser("9170000827");
        Store.get().openRoom(b.uid, "B's stream", 64, 1, false, false);
        ControlConfigManager.getInstance().refreshControlInfo();
        await(() -> ControlConfigManager.getInstance().getPayloadValue("VFriendInvit", "liveTime") != null);
        CastActivity room = (live = CastRoomTesting.live(a)).get();
        String nick = Store.get().user(b.uid).nickName;

        // The heart tab's invite button opens the invite sheet, which lists B.
        fingerTap(((ViewGroup) room.findViewById(R.id.pk_operation_view)).getChildAt(0));
        String heartTab = room.getString(R.string.live_pkcall_meet);
        await(() -> panel(room) != null && findText(panel(room), heartTab) != null);
        fingerTap(findText(panel(room), heartTab));
        showPage(room, R.id.heart_invitation_match_bg_view);
        fingerTap(panel(room).findViewById(R.id.heart_invitation_match_bg_view));
        await(() -> inviteSheet(room) != null && findText(inviteSheet(room), nick) != null);
        ((DialogFragment) room.getSupportFragmentManager().findFragmentByTag("inviteHeart")).dismiss();

        // Two minutes into the live the sheet opens by itself; B picked, the invitation goes out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(121));
        await(() -> inviteSheet(room) != null && findText(inviteSheet(room), nick) != null);
        View row = findText(inviteSheet(room), nick);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        fingerTap(row);
        fingerTap(inviteSheet(room).findViewById(R.id.invite_view));
        String invited = "uid " + a.uid + " invites uid " + b.uid + " to a heartbeat match";
        await(() -> Store.get().logLines().stream().anyMatch(line -> line.contains(invited)));
    }

    /** The phone's display draws the PK panel's window until its pager has scrolled the view's page onto it. */
    private static void showPage(CastActivity room, int id) {
        Bitmap frame = Bitmap.createBitmap(360, 780, Bitmap.Config.ARGB_8888);
        await(() -> {
            View view = panel(room).findViewById(id);
            int[] at = new int[2];
            panel(room).getRootView().draw(new Canvas(frame));
            if (view != null) {
                view.getLocationInWindow(at);
            }
            return view != null && view.isShown() && at[0] == 0;
        });
    }

    private static View inviteSheet(CastActivity room) {
        DialogFragment sheet = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("inviteHeart");
        return sheet == null || !sheet.isAdded() ? null : sheet.getView();
    }

    /**
     * The streamer waits for a match once the room has taken the stand-in's answer to its ask (status 1 sets
     * the seat state 4); a match pushed before that answer is overwritten by it, so another's ask waits for it.
     */
    private static void awaitWaiting(Store.Session streamer, CasterGlobalVarVM caster) {
        await(() -> matchStatus(streamer, heartMode()) == 1 && caster.getType() == 4);
    }

    /** The waiting streamer's room shows the match video once other asks for a heartbeat match. */
    private static void matchWith(Store.Session other, CasterGlobalVarVM caster) throws Exception {
        Store.get().openRoom(other.uid, "Heartbeat stream", 64, 1, false, false);
        CastRoomTesting.secureCall(other, "/rest/api/usergate/startPK", heartMode());
        await(() -> caster.getType() == 5);
    }

    private static boolean toastShown(String text) {
        return ShadowToast.getLatestToast() != null && (text.equals(ShadowToast.getTextOfLatestToast())
                || findToastText(text) != null);
    }

    private static JsonObject heartMode() {
        JsonObject params = new JsonObject();
        params.addProperty("mode", 3);
        return params;
    }

    private static View heartDialog(CastActivity room) {
        DialogFragment dialog = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("HeartbeatDialog");
        return dialog == null || !dialog.isAdded() ? null : dialog.getView();
    }

    private static View panel(CastActivity room) {
        DialogFragment panel = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("pk");
        return panel == null ? null : panel.getView();
    }

    private static int matchStatus(Store.Session session, JsonObject params) {
        try {
            return CastRoomTesting.secureCall(session, "/rest/api/usergate/matchStatus", params).get("status").getAsInt();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
