package chat.meme.inke.pk2;

import static chat.meme.inke.home.main.FeedTesting.findText;
import static chat.meme.inke.pay.WalletTestUser.await;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import backend.Store;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.pk2.heart.HeartBeatManagerNew;

import com.chika.live.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * J08: streamer A, live, opens the PK panel from the room's PK button and starts a heartbeat
 * match from its heart tab; streamer B asks for one from B's room, the stand-in pairs them and A's
 * heartbeat dialog shows the match. A match asked for again while matched is refused ("in a PK").
 */
@RunWith(RobolectricTestRunner.class)
public class HeartMatchTest {
    @Test
    public void twoStreamersWaitingForAHeartbeatMatchArePaired() throws Exception {
        FeedTesting.startBackend();
        Store.Session a = FeedTesting.signInApp("9170000821");
        Store.Session b = FeedTesting.phoneUser("9170000822");
        Store.Room roomB = Store.get().openRoom(b.uid, "B's stream", 64, 1, false, false);
        ControlConfigManager.getInstance().refreshControlInfo();
        await(() -> ControlConfigManager.getInstance().getPayloadValue("RCloseMatch", "performLevel") != null);
        CastActivity room = CastRoomTesting.goLive(a);

        ViewGroup pkButton = room.findViewById(R.id.pk_operation_view);
        await(() -> pkButton.getVisibility() == View.VISIBLE && pkButton.getChildCount() > 0);
        pkButton.getChildAt(0).performClick();
        String heartTab = room.getString(R.string.live_pkcall_meet);
        await(() -> panel(room) != null && findText(panel(room), heartTab) != null);
        findText(panel(room), heartTab).performClick();
        await(() -> panel(room).findViewById(R.id.heart_match_bg_view) != null && panel(room).findViewById(R.id.heart_match_bg_view).isShown());
        panel(room).findViewById(R.id.heart_match_bg_view).performClick();
        JsonObject status = new JsonObject();
        status.addProperty("mode", 3);
        await(() -> matchStatus(a, status) == 1);

        JsonObject match = new JsonObject();
        match.addProperty("mode", 3);
        match.addProperty("streamId", roomB.streamId);
        CastRoomTesting.secureCall(b, "/rest/api/usergate/startPK", match);
        String matched = room.getString(R.string.non_screem_pk_matching_success);
        await(() -> {
            DialogFragment dialog = (DialogFragment) room.getSupportFragmentManager().findFragmentByTag("HeartbeatDialog");
            return dialog != null && dialog.getView() != null && findText(dialog.getView(), matched) != null;
        });

        HeartBeatManagerNew.Companion.getInstance().startLivePk(false);
        String busy = room.getString(R.string.RM_pkbusy);
        await(() -> ShadowToast.getLatestToast() != null && (busy.equals(ShadowToast.getTextOfLatestToast())
                || findText(ShadowToast.getLatestToast().getView(), busy) != null));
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
