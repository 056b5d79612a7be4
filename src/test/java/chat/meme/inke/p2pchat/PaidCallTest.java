package chat.meme.inke.p2pchat;

import static chat.meme.inke.gift.CastRoomTesting.secureCall;
import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.p2pchat.FendeLiaController;
import app.util2.PreferenceStore2;
import backend.BackendServer;
import backend.CallHandler;
import backend.Store;
import chat.meme.inke.activity.ActivityTesting;
import chat.meme.inke.activity.GeneralUserInfoActivity;
import chat.meme.inke.activity.SettingActivity;
import chat.meme.inke.app_body_resource.BodyResourceManager;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.im.paid.IMPaySettingActivity;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.p2pchat.model.P2PChatInfoResponse;
import chat.meme.inke.p2pchat.model.StartCallRequestParams;
import chat.meme.inke.p2pchat.ui.IP2PChatCallView;
import chat.meme.inke.p2pchat.ui.P2PChatCallerFinishedActivity;
import chat.meme.inke.p2pchat.ui.P2PChatDispatchActivity;
import chat.meme.inke.p2pchat.ui.FendeLiaPanelActivity;
import chat.meme.inke.p2pchat.ui.P2PChatReceiveFinishedActivity;
import chat.meme.inke.pay.WalletTestUser;
import chat.meme.inke.task.user_task.UserTaskActivity;

import com.chika.live.R;
import com.google.gson.JsonObject;

import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicInteger;

import link.LinkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/**
 * J14: a host opens paid chat at its prices and is online on the link as the main screen joins it;
 * another user's video call arrives over the link and opens the incoming call screen, the host busy
 * meanwhile; accepting it fetches the beauty bundles, and each minute is paid from the caller's
 * balance as the host's income (no gift sent) until one can't be paid. Calling that user back from the user's
 * profile ("Call", then "Video" on the call panel), the host watches the accepted call's room, sees
 * the balance warning, sends a Rose from the call's gift panel, hangs up, which ends the call for both sides, and rates the call. Calling a
 * user who has no paid chat open ends with the offline prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidCallTest {

    @Test
    public void incomingCallOverTheLinkIsAcceptedAndCharged() throws Exception {
        System.setProperty("config.server", BackendServer.start());
        assertTrue(ConfigClient.getInstance().live1v1RoomList(0, 20).toBlocking().first().data.chatList.isEmpty());
        long host = WalletTestUser.signIn("9170000014");
        CastRoomTesting.joinLink();
        // The host opens paid calls in the settings' paid-chat screen and sets the prices on its price sheet.
        ControlConfigManager.getInstance().refreshControlInfo();
        await(() -> ControlConfigManager.getInstance().isOpen("1V1"));
        FragmentActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        WalletTestUser.fingerTap(settings.findViewById(R.id.paid_chat_open_view));
        FragmentActivity pay = Robolectric.buildActivity(IMPaySettingActivity.class, ActivityTesting.next(IMPaySettingActivity.class)).setup().get();
        CompoundButton open = pay.findViewById(R.id.p2p_authentication_open_switch);
        View edit = pay.findViewById(R.id.p2p_authentication_edit_iv);
        await(edit::isShown);
        scrollTap(open);
        await(() -> open.isChecked() && open.isEnabled());
        scrollTap(edit);
        Dialog prices = ShadowDialog.getLatestDialog();
        ((SeekBar) prices.findViewById(R.id.price_seek_bar_view)).setProgress(20);
        ((SeekBar) prices.findViewById(R.id.price_video_seek_bar_view)).setProgress(30);
        WalletTestUser.fingerTap(prices.findViewById(R.id.price_edit_complete_view));
        // The beauty bundles' config, which the main screen loads at its start.
        BodyResourceManager.getInstance().requestConfig();
        await(() -> edit.isShown() && LinkServer.connected(host)
                && !PreferenceStore2.getInstance().getString("BodyResource").isEmpty());

        P2PChatInfoResponse.ChatUser row = hostRow(host);
        assertEquals(0, row.status);
        assertEquals(30, row.videoPrice);

        Store.Session caller = Store.get().signInGuest("paid-call-caller");
        Store.get().credit(caller.uid, 40, "the test's own grant");
        JsonObject params = new JsonObject();
        params.addProperty("performUid", host);
        params.addProperty("price", 30);
        params.addProperty("callType", 2);
        assertEquals(0, secureCall(caller, "/rest/api/usergate/startCall", params).get("retCode").getAsInt());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent incoming = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(P2PChatDispatchActivity.class.getName(), incoming.getComponent().getClassName());
        assertEquals(4, incoming.getIntExtra("dispatch_type", 0));
        ActivityController<P2PChatDispatchActivity> incomingScreen = Robolectric.buildActivity(P2PChatDispatchActivity.class, incoming).setup();
        FragmentActivity screen = incomingScreen.get();
        assertEquals("Guest" + caller.uid, ((TextView) screen.findViewById(R.id.name_view)).getText().toString());
        assertEquals(1, hostRow(host).status);

        // The host accepts: the beauty bundles are downloaded first, then the call goes live, its
        // first minute is paid at once and the host sees the income; the next minute, which the
        // caller can't pay, ends the call on the host's finish screen.
        WalletTestUser.fingerTap(screen.findViewById(R.id.accept_call_view));
        await(() -> Store.get().balance(caller.uid) == 10 && ((TextView) screen.findViewById(R.id.income_View)) != null
                && ((TextView) screen.findViewById(R.id.income_View)).getText().toString().endsWith(" 30"));
        CallHandler.tick();
        await(() -> hostRow(host).status == 0 && shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent finished = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(P2PChatReceiveFinishedActivity.class.getName(), finished.getComponent().getClassName());
        assertEquals(30, finished.getLongExtra("income", 0));
        assertEquals(10, Store.get().balance(caller.uid));
        // The finished screen goes, as the system ends it.
        incomingScreen.pause().stop().destroy();

        // Now the host calls the other user, online on the link with paid chat open; when that user
        // accepts, the caller watches the call's room, sees the balance warning after the first
        // minute, and rates the call once the minute it can't pay ends it.
        Socket other = joinLink(caller);
        params = new JsonObject();
        params.addProperty("open", 1);
        secureCall(caller, "/rest/api/usergate/setP2pStatus", params);
        Store.get().credit(host, 40, "the test's own grant");
        FragmentActivity profile = Robolectric.buildActivity(GeneralUserInfoActivity.class,
                GeneralUserInfoActivity.createIntent(RuntimeEnvironment.getApplication(), caller.uid)).setup().get();
        View call = profile.findViewById(R.id.btn_call);
        await(call::isShown);
        WalletTestUser.fingerTap(call);
        FragmentActivity panel = Robolectric.buildActivity(FendeLiaPanelActivity.class, ActivityTesting.next(FendeLiaPanelActivity.class)).setup().get();
        WalletTestUser.fingerTap(panel.findViewById(R.id.video_view));
        FragmentActivity calling = Robolectric.buildActivity(P2PChatDispatchActivity.class, ActivityTesting.next(P2PChatDispatchActivity.class)).setup().get();
        await(() -> hostRow(caller.uid) != null && hostRow(caller.uid).status == 1);
        params = new JsonObject();
        params.addProperty("callUid", host);
        params.addProperty("acceptType", 1);
        params.addProperty("seqId", CallChainHelper.getInstance().getSeqId());
        secureCall(caller, "/rest/api/usergate/acceptCall", params);
        params.addProperty("roomType", 512);
        secureCall(caller, "/rest/api/usergate/liveStart", params);
        await(() -> calling.findViewById(R.id.balance_warning_view) != null
                && calling.findViewById(R.id.balance_warning_view).getVisibility() == View.VISIBLE);
        assertEquals(10, Store.get().balance(host));
        // The paid minute is no gift: the payer's "Send a gift" task, on the app's task page, is still at 0.
        UserTaskActivity tasks = Robolectric.buildActivity(UserTaskActivity.class).setup().get();
        await(() -> findText(tasks, "Watch 5 min") != null);
        ((RecyclerView) tasks.findViewById(R.id.userTaskRv)).scrollToPosition(1);
        await(() -> findText(tasks, "0/1") != null);
        // A finger opens the call's gift panel, picks the Rose and taps Send: the Rose is paid.
        WalletTestUser.fingerTap(calling.findViewById(R.id.gift_view));
        await(() -> findText(calling, "Rose") != null);
        WalletTestUser.fingerTap(findText(calling, "Rose"));
        WalletTestUser.fingerTap(calling.findViewById(R.id.send_gift_btn));
        await(() -> Store.get().balance(host) == 9);
        // The caller hangs up: the call ends on both sides (the callee free again) and no minute
        // more is taken.
        WalletTestUser.fingerTap(calling.findViewById(R.id.exit_view));
        WalletTestUser.fingerTap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        await(() -> hostRow(caller.uid).status == 0);
        CallHandler.tick();
        assertEquals(9, Store.get().balance(host));
        FragmentActivity rating = Robolectric.buildActivity(P2PChatCallerFinishedActivity.class,
                ActivityTesting.next(P2PChatCallerFinishedActivity.class)).setup().get();
        WalletTestUser.fingerTap(rating.findViewById(R.id.rating_4));
        shadowOf(Looper.getMainLooper()).idle();
        WalletTestUser.fingerTap(rating.findViewById(R.id.submit_button));
        await(() -> Store.get().logLines().stream().anyMatch(line -> line.contains("rates the call with uid " + caller.uid + ": 4")));
        other.close();
        await(() -> !LinkServer.connected(caller.uid));

        AtomicInteger prompt = new AtomicInteger();
        FendeLiaController controller = new FendeLiaController();
        controller.setCallView(new IP2PChatCallView() {
            public void stopCallWithExceptionToast(int reason) {
                prompt.set(reason);
            }

            public void showCastPriceChange(int price) {
            }

            public void enableNegativeView(boolean enable) {
            }
        });
        controller.startCall(StartCallRequestParams.videoCall(caller.uid, 30, 0));
        await(() -> prompt.get() == R.string.chat_prompt_no1);

    }

    /** A finger on the view once the screen is scrolled to it, as a user scrolls. */
    private static void scrollTap(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        WalletTestUser.fingerTap(view);
    }

    /** The host's row in the 1v1 list. */
    private static P2PChatInfoResponse.ChatUser hostRow(long host) {
        P2PChatInfoResponse.ChatUser row = null;
        for (P2PChatInfoResponse.ChatUser user : ConfigClient.getInstance().live1v1RoomList(0, 20).toBlocking().first().data.chatList) {
            row = user.uid == host ? user : row;
        }
        return row;
    }

    /** The other user's app on the link: its auth frame, as NettySocketManager writes it. */
    private static Socket joinLink(Store.Session session) throws Exception {
        Socket socket = new Socket(LinkServer.HOST, LinkServer.start());
        JsonObject auth = new JsonObject();
        auth.addProperty("type", 1);
        auth.addProperty("mType", 1);
        auth.addProperty("body", "{\"userToken\":\"" + session.uid + ";" + session.token + "\"}");
        byte[] frame = Base64.getEncoder().encode(auth.toString().getBytes("UTF-8"));
        DataOutputStream out = new DataOutputStream(socket.getOutputStream());
        out.writeInt(frame.length);
        out.write(frame);
        out.flush();
        return socket;
    }
}
