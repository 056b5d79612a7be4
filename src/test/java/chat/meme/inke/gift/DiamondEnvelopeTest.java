package chat.meme.inke.gift;

import static chat.meme.inke.activity.LiveWatchTest.chatRow;
import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static chat.meme.inke.pay.WalletTestUser.fingerTap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import app.room.layer.LayerManager;

import backend.Store;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.manager.RedEnvelope2Manager;
import chat.meme.inke.view.RedEnvelopeOpenDialog;

import com.chika.live.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.Objects;
import java.util.stream.IntStream;

import link.LinkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * J07: a diamond envelope the streamer sends (its jewels taken from the balance) opens in a
 * viewer's room; the viewer's tap wins a share, shown and credited; a second grab wins nothing.
 * The streamer sends one from the room menu's envelope entry, which then shows the envelope's time
 * left, and the grabs show in the room's chat and in its rank, an invisible noble's masked.
 */
@RunWith(RobolectricTestRunner.class)
public class DiamondEnvelopeTest {
    @Test
    public void anEnvelopeSentInTheRoomIsOpenedOnceByAViewer() throws Exception {
        FeedTesting.startBackend();
        Store.Session caster = FeedTesting.phoneUser("9170000721");
        Store.Room room = Store.get().openRoom(caster.uid, "room", 64, 0, false, false);
        Store.Session viewer = FeedTesting.signInApp("9170000722");
        CastRoomTesting.joinLink();
        LayerManager.getInstance().clearLayers();
        ActivityController<AudienceActivity> controller = CastRoomTesting.watch(caster, room);
        await(() -> LinkServer.members(room.streamId).contains(viewer.uid));

        // The streamer's envelope: its 100 jewels leave the balance and it opens in the room.
        Store.get().credit(caster.uid, 100, "the test's own grant");
        CastRoomTesting.plainCall(caster, "/rest/api/activity/red/jewel/send/" + caster.uid + "/" + room.streamId, new JsonObject());
        assertEquals(0, Store.get().balance(caster.uid));
        await(() -> ShadowDialog.getLatestDialog() instanceof RedEnvelopeOpenDialog && ShadowDialog.getLatestDialog().isShowing());
        RedEnvelopeOpenDialog dialog = (RedEnvelopeOpenDialog) ShadowDialog.getLatestDialog();
        long before = Store.get().balance(viewer.uid);
        View open = dialog.findViewById(R.id.red_envelope_open_click_view);
        open.performClick();
        await(() -> dialog.findViewById(R.id.result_win_layout).getVisibility() == View.VISIBLE);
        long won = Store.get().balance(viewer.uid) - before;
        assertEquals(String.valueOf(won), ((TextView) dialog.findViewById(R.id.red_envelope_open_point)).getText().toString());
        assertFalse(won <= 0 || won > 100);

        // The same envelope grabbed again wins nothing.
        RedEnvelope2Manager again = new RedEnvelope2Manager(null, room.streamId, caster.uid);
        again.grabEnvelope((String) open.getTag());
        await(() -> again.getGrabInfo() != null);
        assertFalse(again.getGrabInfo().isWin());
        assertEquals(before + won, Store.get().balance(viewer.uid));
        controller.pause().stop().destroy();
    }

    // A viewer who wins and closes the dialog sees the streamer's next envelope stay open past the win's 15 s close.
    @Test
    public void theNextEnvelopeStaysOpenAfterAWonOneIsClosed() throws Exception {
        FeedTesting.startBackend();
        Store.Session caster = FeedTesting.phoneUser("9170000726");
        Store.Room room = Store.get().openRoom(caster.uid, "room", 64, 0, false, false);
        Store.Session viewer = FeedTesting.signInApp("9170000727");
        CastRoomTesting.joinLink();
        LayerManager.getInstance().clearLayers();
        ActivityController<AudienceActivity> controller = CastRoomTesting.watch(caster, room);
        await(() -> LinkServer.members(room.streamId).contains(viewer.uid));
        Store.get().credit(caster.uid, 200, "the test's own grant");
        String send = "/rest/api/activity/red/jewel/send/" + caster.uid + "/" + room.streamId;
        CastRoomTesting.plainCall(caster, send, new JsonObject());
        await(() -> ShadowDialog.getLatestDialog() instanceof RedEnvelopeOpenDialog && ShadowDialog.getLatestDialog().isShowing());
        RedEnvelopeOpenDialog dialog = (RedEnvelopeOpenDialog) ShadowDialog.getLatestDialog();
        View open = dialog.findViewById(R.id.red_envelope_open_click_view);
        Object first = open.getTag();
        open.performClick();
        await(() -> dialog.findViewById(R.id.result_win_layout).getVisibility() == View.VISIBLE);
        dialog.findViewById(R.id.red_close_btn).performClick();
        assertFalse(dialog.isShowing());

        // The second envelope opens in the same dialog and is still open 15 s later.
        CastRoomTesting.plainCall(caster, send, new JsonObject());
        await(() -> dialog.isShowing() && !first.equals(open.getTag()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertTrue(dialog.isShowing());
        controller.pause().stop().destroy();
    }

    @Test
    public void theStreamerSendsAnEnvelopeFromTheRoomMenuAndSeesItsRank() throws Exception {
        FeedTesting.startBackend();
        Store.Session caster = FeedTesting.signInApp("9170000723");
        CastActivity activity = CastRoomTesting.goLive(caster);
        Store.get().credit(caster.uid, 150, "the test's own grant");

        // The menu's envelope entry counts what the balance pays for; its dialog, ready, sends one.
        openEnvelopeEntry(activity, "1");
        Dialog send = ShadowDialog.getLatestDialog();
        assertNotNull(findText(send.getWindow().getDecorView(), activity.getString(R.string.red_packet_status_pending)));
        fingerTap(findText(send.getWindow().getDecorView(), activity.getString(R.string.send)));
        await(() -> ShadowDialog.getLatestDialog() instanceof RedEnvelopeOpenDialog && ShadowDialog.getLatestDialog().isShowing());
        assertEquals(50, Store.get().balance(caster.uid));

        // Two viewers grab it, the second a noble who hides itself.
        Store.Session viewer = FeedTesting.phoneUser("9170000724");
        Store.get().user(viewer.uid).portraitUrl = "viewer.png";
        Store.Session noble = FeedTesting.phoneUser("9170000725");
        Store.get().credit(noble.uid, 1000, "the test's own grant");
        Store.get().pay(noble.uid, 1000, "the test's own noble rank");
        JsonObject hide = new JsonObject();
        hide.addProperty("invisible", 1);
        CastRoomTesting.secureCall(noble, "/rest/api/usergate/setNobleInvisible", hide);
        String envelope = (String) ShadowDialog.getLatestDialog().findViewById(R.id.red_envelope_open_click_view).getTag();
        for (Store.Session grabber : new Store.Session[]{viewer, noble}) {
            CastRoomTesting.plainCall(grabber, "/rest/api/activity/red/jewel/grab/" + caster.uid + "/"
                    + Store.get().roomOf(caster.uid).streamId + "/" + envelope, new JsonObject());
        }
        ShadowDialog.getLatestDialog().dismiss();
        // The room's chat tells each grab, the noble's under the masked name.
        String nick = Store.get().user(viewer.uid).nickName;
        await(() -> chatRow(activity, nick) != null && chatRow(activity, activity.getString(R.string.noble_hidesetting_nickname)) != null);
        assertNull(chatRow(activity, Store.get().user(noble.uid).nickName));

        // While the envelope is open the dialog shows its time left.
        openEnvelopeEntry(activity, "0");
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertNotNull(IntStream.rangeClosed(1, 30).mapToObj(s -> findText(dialog, activity.getString(R.string.red_packet_status_cding) + " "
                + activity.getString(R.string.red_packet_time_left, DateUtils.formatElapsedTime(s)))).filter(Objects::nonNull).findFirst().orElse(null));

        // Its rank: each grabber's portrait, name, level and jewels, the noble's hidden.
        fingerTap(findText(dialog, activity.getString(R.string.core_red_packet_rank)));
        View[] rows = new View[1];
        await(() -> activity.getSupportFragmentManager().findFragmentByTag("BottomRedPacketRankDialog") != null
                && (rows[0] = ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BottomRedPacketRankDialog")).getView()) != null
                && findText(rows[0], nick) != null && findText(rows[0], activity.getString(R.string.noble_hidesetting_nickname)) != null);
        View row = (View) findText(rows[0], nick).getParent();
        assertTrue(String.valueOf(((SimpleDraweeView) row.findViewById(R.id.avatar)).getController()).contains("viewer.png"));
        assertEquals(View.VISIBLE, row.findViewById(R.id.levelView).getVisibility());
        assertNotNull(findText(row, activity.getString(R.string.red_packet_rank_jewels, Store.get().balance(viewer.uid))));
        View hidden = (View) findText(rows[0], activity.getString(R.string.noble_hidesetting_nickname)).getParent();
        assertNull(findText(rows[0], Store.get().user(noble.uid).nickName));
        assertTrue(String.valueOf(((SimpleDraweeView) hidden.findViewById(R.id.avatar)).getController()).contains(String.valueOf(R.drawable.ic_noble_invisble_avatar)));
        assertEquals(View.GONE, hidden.findViewById(R.id.levelView).getVisibility());
        assertNotNull(findText(hidden, activity.getString(R.string.red_packet_rank_jewels, Store.get().balance(noble.uid))));
    }

    /** Taps the room menu's envelope entry once it counts the envelopes the balance pays for. */
    private static void openEnvelopeEntry(CastActivity activity, String count) {
        // The menu button drops a tap within 400 ms of the last one (ThrottledClickListener).
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        activity.findViewById(R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DialogFragment menu = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("BottomOperate");
        await(() -> menu.getDialog() != null && menu.getDialog().findViewById(R.id.red_envelope_count_text) != null
                && count.equals(((TextView) menu.getDialog().findViewById(R.id.red_envelope_count_text)).getText().toString()));
        menu.getDialog().findViewById(R.id.red_bag_root_view).performClick();
    }
}
