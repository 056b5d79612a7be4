package chat.meme.inke.gift;

import static chat.meme.inke.pay.WalletTestUser.await;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import backend.BackendServer;
import backend.Store;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.CastActivity;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.live.choose.CommonChooseFragment;
import chat.meme.inke.task.dialog.NewUserGuideDialog;
import chat.meme.inke.utils.JsonUtils;

import com.chika.live.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import link.LinkServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The signed-in streamer's room screen, gone live from the go-live screen's start button; a
 * viewer's room screen; the app's long link; other users' calls to the stand-in.
 */
public final class CastRoomTesting {
    private CastRoomTesting() {
    }

    /**
     * Goes live as the caster from the main screen (which joins the app to the link) and returns
     * once the room is open and joined to its link group.
     */
    public static CastActivity goLive(Store.Session caster) throws Exception {
        return live(caster).get();
    }

    /**
     * goLive's room screen, with its controller, through which the caster leaves it; returned once
     * the count-down has ended and the room's buttons are bound (setupCastUi).
     */
    public static ActivityController<CastActivity> live(Store.Session caster) {
        ActivityController<CastActivity> controller = startLive();
        await(() -> Store.get().roomOf(caster.uid) != null
                && LinkServer.members(Store.get().roomOf(caster.uid).streamId).contains(caster.uid)
                && controller.get().findViewById(R.id.btn_more) != null
                && controller.get().findViewById(R.id.btn_more).hasOnClickListeners());
        return controller;
    }

    /** The signed-in caster's room screen, its go-live page's start tapped once the app is joined to the link. */
    public static ActivityController<CastActivity> startLive() {
        joinLink();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.CAMERA", "android.permission.RECORD_AUDIO");
        ActivityController<CastActivity> controller = Robolectric.buildActivity(CastActivity.class,
                CastActivity.createIntent(RuntimeEnvironment.getApplication(), 64)).setup();
        CastActivity activity = controller.get();
        CommonChooseFragment[] choose = new CommonChooseFragment[1];
        await(() -> (choose[0] = visibleChoose(activity.getSupportFragmentManager())) != null);
        ((EditText) choose[0].getView().findViewById(R.id.castTitleView)).setText("Gifts welcome");
        choose[0].getView().findViewById(R.id.startCastButton).performClick();
        return controller;
    }

    /** The app's long link, as the main screen starts it once the config names the link's port. */
    public static void joinLink() {
        AccountHandler.init(RuntimeEnvironment.getApplication());
        AccountHandler.refreshConfig();
        await(() -> SettingsHandler.getSystemConfig() != null && SettingsHandler.getSystemConfig().configData.nettyPort != null);
        try {
            Method setupNetty = MainActivity.class.getDeclaredMethod("setupNetty");
            setupNetty.setAccessible(true);
            setupNetty.invoke(Robolectric.buildActivity(MainActivity.class).get());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The viewer's room of the caster's live room, opened as a Live tab card opens it, in the orientation its manifest entry asks for. */
    public static ActivityController<AudienceActivity> watch(Store.Session caster, Store.Room room) {
        StreamFeed feed = JsonUtils.fromJsonString("{\"streamId\":" + room.streamId + ",\"uid\":" + caster.uid
                + ",\"streamUrl\":\"rtmp://127.0.0.1/live/" + room.streamId + "\",\"isAlive\":true,\"newLiveRoomType\":" + room.roomType + "}", StreamFeed.class);
        Intent intent = AudienceActivity.buildIntent(RuntimeEnvironment.getApplication(), feed, "hot");
        ActivityController<AudienceActivity> controller = Robolectric.buildActivity(AudienceActivity.class, intent);
        controller.get().setRequestedOrientation(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(intent, 0).activityInfo.screenOrientation);
        return controller.setup();
    }

    /** Opens the room's gift panel from its gift button, closing the new user's gift guide that the first tap may show instead. */
    public static void openGiftPanel(AudienceActivity activity) {
        activity.findViewById(R.id.gift_open_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        NewUserGuideDialog guide = (NewUserGuideDialog) activity.getSupportFragmentManager().findFragmentByTag("NewUserGuideDialog");
        if (guide != null) {
            guide.onClickClose();
            activity.findViewById(R.id.gift_open_btn).performClick();
        }
    }

    /** A Rose from the user to the room's streamer, sent as that user's app sends it. */
    public static void sendRose(Store.Session from, Store.Room room) throws Exception {
        JsonObject gift = new JsonObject();
        gift.addProperty("giftId", 101);
        gift.addProperty("streamId", room.streamId);
        secureCall(from, "/rest/api/gift/sendGift", gift);
    }

    /** The go-live page shown, in the fragments under the manager; null while there is none. */
    public static CommonChooseFragment visibleChoose(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            if (fragment instanceof CommonChooseFragment && fragment.isMenuVisible()) {
                return (CommonChooseFragment) fragment;
            }
            CommonChooseFragment found = visibleChoose(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Another user's secure call, as that user's app sends it (FpnnSecureRequest / ObjectReturn). */
    public static JsonObject secureCall(Store.Session session, String path, JsonObject params) throws Exception {
        JsonObject body = new JsonObject();
        body.addProperty("params", session.encrypt(params.toString()));
        String result = JsonParser.parseString(plainCall(session, path, body)).getAsJsonObject().get("result").getAsString();
        return JsonParser.parseString(session.decrypt(result)).getAsJsonObject();
    }

    /** Another user's plain call with the user's session in its body; the answer's text. */
    public static String plainCall(Store.Session session, String path, JsonObject body) throws Exception {
        HttpURLConnection http = (HttpURLConnection) new URL(BackendServer.start() + path).openConnection();
        http.setDoOutput(true);
        body.addProperty("sessionToken", session.token);
        try (OutputStream out = http.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return new String(http.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
    }
}
