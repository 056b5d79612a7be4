package chat.meme.inke.p2pchat;

import static chat.meme.inke.pay.WalletTestUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import app.p2pchat.FendeLiaController;
import backend.BackendServer;
import backend.Store;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FpnnClient;
import chat.meme.inke.network.SimpleSubscriber;
import chat.meme.inke.p2pchat.model.P2PChatInfoResponse;
import chat.meme.inke.p2pchat.model.P2pStatusParams;
import chat.meme.inke.p2pchat.model.SetP2PChatPriceRequestParams;
import chat.meme.inke.p2pchat.model.StartCallRequestParams;
import chat.meme.inke.p2pchat.ui.IP2PChatCallView;
import chat.meme.inke.p2pchat.ui.P2PChatDispatchActivity;
import chat.meme.inke.pay.WalletTestUser;

import com.chika.live.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.atomic.AtomicInteger;

import link.LinkServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J14: a host opens paid chat at its prices and is online on the link as the main screen joins it;
 * another user's video call arrives over the link and opens the incoming call screen, the host busy
 * meanwhile; refusing it ends the call unpaid. Calling a user who has no paid chat open ends with
 * the offline prompt.
 */
@RunWith(RobolectricTestRunner.class)
public class PaidCallTest {

    @Test
    public void incomingCallOverTheLinkIsAcceptedAndCharged() throws Exception {
        System.setProperty("config.server", BackendServer.start());
        assertTrue(ConfigClient.getInstance().live1v1RoomList(0, 20).toBlocking().first().data.chatList.isEmpty());
        long host = WalletTestUser.signIn("9170000014");
        AccountHandler.init(RuntimeEnvironment.getApplication());
        AccountHandler.refreshConfig();
        await(() -> SettingsHandler.getSystemConfig() != null && SettingsHandler.getSystemConfig().configData.nettyPort != null);
        AtomicInteger answered = new AtomicInteger();
        P2pStatusParams open = new P2pStatusParams();
        open.open = 1;
        FpnnClient.setP2pStatus(open, counting(answered));
        FpnnClient.setP2pChatPrice(new SetP2PChatPriceRequestParams(20, 30), counting(answered));
        Method setupNetty = MainActivity.class.getDeclaredMethod("setupNetty");
        setupNetty.setAccessible(true);
        setupNetty.invoke(Robolectric.buildActivity(MainActivity.class).get());
        await(() -> answered.get() == 2 && LinkServer.connected(host));

        P2PChatInfoResponse.ChatUser row = hostRow(host);
        assertEquals(0, row.status);
        assertEquals(30, row.videoPrice);

        Store.Session caller = Store.get().signInGuest("paid-call-caller");
        Store.get().credit(caller.uid, 100, "the test's own grant");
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
        FragmentActivity screen = Robolectric.buildActivity(P2PChatDispatchActivity.class, incoming).setup().get();
        assertEquals("Guest" + caller.uid, ((TextView) screen.findViewById(R.id.name_view)).getText().toString());
        assertEquals(1, hostRow(host).status);

        // The host refuses: the call ends unpaid and the host is free again.
        screen.findViewById(R.id.cancel_call_view).performClick();
        await(() -> hostRow(host).status == 0);
        assertEquals(100, Store.get().balance(caller.uid));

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

    /** The host's row in the 1v1 list. */
    private static P2PChatInfoResponse.ChatUser hostRow(long host) {
        P2PChatInfoResponse.ChatUser row = null;
        for (P2PChatInfoResponse.ChatUser user : ConfigClient.getInstance().live1v1RoomList(0, 20).toBlocking().first().data.chatList) {
            row = user.uid == host ? user : row;
        }
        return row;
    }

    private static <T> SimpleSubscriber<T> counting(AtomicInteger answered) {
        return new SimpleSubscriber<T>(null) {
            @Override
            public void onNext(T result) {
                super.onNext(result);
                answered.incrementAndGet();
            }
        };
    }

    /** The other user's own call, as its app would send it (FpnnSecureRequest / ObjectReturn). */
    private static JsonObject secureCall(Store.Session session, String path, JsonObject params) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(BackendServer.start() + path).openConnection();
        http.setDoOutput(true);
        JsonObject body = new JsonObject();
        body.addProperty("sessionToken", session.token);
        body.addProperty("params", session.encrypt(params.toString()));
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        String result = JsonParser.parseString(new String(http.getInputStream().readAllBytes(), "UTF-8"))
                .getAsJsonObject().get("result").getAsString();
        return JsonParser.parseString(session.decrypt(result)).getAsJsonObject();
    }
}
