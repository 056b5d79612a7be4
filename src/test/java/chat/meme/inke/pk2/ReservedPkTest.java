package chat.meme.inke.pk2;

import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findToastText;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static chat.meme.inke.pay.WalletTestUser.fingerTap;

import android.app.Dialog;
import android.view.View;

import backend.PkHandler;
import backend.Store;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.pk.reserve.ReservePkOperateFragment;

import com.chika.live.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J08 reserved PK: streamer B has reserved a PK with streamer A; the server's reservePK push
 * (readyPK) opens the invite in A's room, and joining starts the PK against B, whose screen shows
 * on A's window. Joining while B is still in another PK is refused with a toast. A reservation put
 * off shows its panel in A's room, whose Join starts the PK and the same screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ReservedPkTest {
    @Test
    public void joiningAReservedPkStartsItAgainstTheReserver() throws Exception {
        FeedTesting.startBackend();
        Store.Session a = FeedTesting.signInApp("9170000831");
        Store.Session b = FeedTesting.phoneUser("9170000832");
        Store.get().openRoom(b.uid, "B's stream", 64, 1, false, false);
        CastActivity room = CastRoomTesting.goLive(a);

        // B is still fighting C: joining is refused with the "others" toast.
        Store.Session c = FeedTesting.phoneUser("9170000833");
        Store.get().openRoom(c.uid, "C's stream", 64, 1, false, false);
        JsonObject random = new JsonObject();
        random.addProperty("mode", 0);
        CastRoomTesting.secureCall(b, "/rest/api/usergate/startPK", random);
        CastRoomTesting.secureCall(c, "/rest/api/usergate/startPK", random);
        answerInvite(room, b, a, R.string.core_reserve_pk_join);
        String busy = room.getString(R.string.pk_invite3);
        await(() -> ShadowToast.getLatestToast() != null && (busy.equals(ShadowToast.getTextOfLatestToast())
                || findToastText(busy) != null));

        CastRoomTesting.secureCall(b, "/rest/api/usergate/exitPK", new JsonObject());
        answerInvite(room, b, a, R.string.core_reserve_pk_join);
        String fight = ": uid " + b.uid + " against uid " + a.uid;
        await(() -> Store.get().logLines().stream().filter(line -> line.endsWith(fight)).count() == 1);
        await(() -> "0:0".equals(PkBattleTest.scores(room)));

        // B leaves it. A reservation put off ("Not now") stays in A's room as its panel, whose Join
        // starts the PK against B: the same PK screen.
        CastRoomTesting.secureCall(b, "/rest/api/usergate/exitPK", new JsonObject());
        await(() -> PkBattleTest.scores(room) == null);
        answerInvite(room, b, a, R.string.core_reserve_pk_not_join);
        await(() -> room.getSupportFragmentManager().findFragmentById(R.id.left_reserve_pk_container) instanceof ReservePkOperateFragment);
        View panel = room.getSupportFragmentManager().findFragmentById(R.id.left_reserve_pk_container).getView();
        fingerTap(findText(panel, room.getString(R.string.core_reserve_pk_join)));
        await(() -> Store.get().logLines().stream().filter(line -> line.endsWith(fight)).count() == 2);
        await(() -> "0:0".equals(PkBattleTest.scores(room)));
    }

    /** Answers B's reservation in A's room with the invite's button of that text. */
    private static void answerInvite(CastActivity room, Store.Session from, Store.Session to, int answer) {
        ShadowDialog.reset();
        PkHandler.reserve(from.uid, to.uid);
        String button = room.getString(answer);
        await(() -> invite() != null && findText(invite().getWindow().getDecorView(), button) != null);
        fingerTap(findText(invite().getWindow().getDecorView(), button));
    }

    private static Dialog invite() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }
}
