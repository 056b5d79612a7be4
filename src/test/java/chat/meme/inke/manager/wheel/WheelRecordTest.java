package chat.meme.inke.manager.wheel;

import static chat.meme.inke.pay.WalletTestUser.await;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import backend.Store;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.operate_activity.room_view.bottom.RoomOperateBottomDialog;
import chat.meme.inke.pay.WalletTestUser;

import com.chika.live.R;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J10: after a draw on the room's lucky wheel, the wheel's record names the prize won and its number. */
@RunWith(RobolectricTestRunner.class)
public class WheelRecordTest {
    @Test
    public void recordNamesThePrizeWon() throws Exception {
        FeedTesting.startBackend();
        Store.Session caster = FeedTesting.signInApp("9170001011");
        CastActivity room = CastRoomTesting.goLive(caster);
        Store.get().credit(caster.uid, 10, "the test's own grant");
        WalletTestUser.refreshUserInfo();
        await(() -> PersonalInfoHandler.getCachedUserInfo() != null && PersonalInfoHandler.getCachedUserInfo().getBalance() == 10);

        room.findViewById(R.id.btn_more).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RoomOperateBottomDialog menu = (RoomOperateBottomDialog) room.getSupportFragmentManager().findFragmentByTag("BottomOperate");
        await(() -> menu.getDialog() != null && find(menu.getDialog().getWindow().getDecorView(), LuckyWheelView.class) != null);
        find(menu.getDialog().getWindow().getDecorView(), LuckyWheelView.class).findViewById(R.id.btn_wheel).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        await(wheel::isShowing);
        wheel.findViewById(R.id.tv_one_shot).performClick();
        wheel.findViewById(R.id.btn_start_draw).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        await(() -> Store.get().balance(caster.uid) == 0);
        JsonObject draw = CastRoomTesting.secureCall(caster, "/rest/api/gift/getLuckyDrawHistory", new JsonObject())
                .getAsJsonArray("list").get(0).getAsJsonObject();
        String prize = AwardInfo.getWheelInfo(draw.get("type").getAsLong(), draw.get("subtype").getAsLong()).second
                + " x" + draw.get("number").getAsLong();

        wheel.findViewById(R.id.tv_record).performClick();
        Dialog record = ShadowDialog.getLatestDialog();
        await(() -> record.isShowing() && named(record.findViewById(R.id.listview), prize));
    }

    /** Whether a text under root holds the prize's name and number. */
    private static boolean named(View root, String prize) {
        if (root instanceof TextView) {
            return ((TextView) root).getText().toString().contains(prize);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            if (named(((ViewGroup) root).getChildAt(i), prize)) {
                return true;
            }
        }
        return false;
    }

    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
