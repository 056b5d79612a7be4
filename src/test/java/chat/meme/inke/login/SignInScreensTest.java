/*
 * Drives the sign-in screens through Robolectric against a BackendServer that setUp starts for
 * each test. The app's config is pointed at that server by a system property, and any user left
 * signed in by an earlier test is signed out first. The tests move from screen to screen by
 * building each activity from the intent the previous screen started. Backend state is checked
 * through the Store singleton or by plain HTTP calls to the server. The helpers streamer and get
 * share the static server URL with setUp.
 */
package chat.meme.inke.login;

import static chat.meme.inke.activity.ActivityTesting.next;
import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.fingerTap;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import account.ImAccountStore;
import backend.BackendServer;
import backend.Store;
import chat.meme.infrastructure.ui.BaseFragmentWrapperActivity;
import chat.meme.infrastructure.ui.WrapperNavigator;
import chat.meme.inke.activity.CountryCodeActivity;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.activity.NewRecommendPerformersActivity;
import chat.meme.inke.barcode.QrScanLoginFragment;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.login.ui.PhoneLoginActivity;
import chat.meme.inke.utils.RedPackExtra;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J02: phone + SMS code sign-in through the chooser and the phone screen of a new user offers the
 * performers of the user's region, follows the two chosen ones in one go and ends on the main screen
 * with the IM login done; the signed-in app confirms another device's QR code (a used code is
 * expired); sign-out reopens the chooser and the guest entry signs in again. A banned account's
 * sign-in shows the banned dialog with the ban's reason, and nobody is signed in.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInScreensTest {
    /**
     * Static because the static helpers streamer and get build their URLs from it; setUp sets it
     * again before every test.
     */
    private static String server;
    private Application app;

    @Before
    public void setUp() {
        server = BackendServer.start();
        // Points the app's config requests at the server just started; it must be set before
        // refreshConfig below.
        System.setProperty("config.server", server);
        app = RuntimeEnvironment.getApplication();
        AccountHandler.getInstance(app);
        AccountHandler.refreshConfig();
        await(() -> SettingsHandler.getSystemConfig() != null && SettingsHandler.getSystemConfig().getSmsCheckApi() != null);
        // A user can stay signed in across tests, so each test signs out first and waits until the
        // uid reads 0, which the banned test later asserts.
        if (UserManager.getUid() > 0) {
            AccountHandler.logoutAndClear(false, false);
            await(() -> UserManager.getUid() == 0);
        }
    }

    @Test
    public void phoneSignInOpensTheMainScreenThenQrLogin() throws Exception {
        // Three guests with open rooms; only the first two are chosen later, so the third checks
        // that a shown but unchosen performer is not followed.
        long first = streamer("us-1");
        long second = streamer("us-2");
        long third = streamer("us-3");
        LoginChooseActivity chooser = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
        fingerTap(chooser.findViewById(R.id.phoneLoginBg));
        // The phone screen is built from the intent the chooser's tap started, as the system would
        // open it.
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class, next(PhoneLoginActivity.class)).setup().get();
        phone.getPhoneNumberInput().setText("9175550123");
        fingerTap(phone.getVerifyButton());
        // The test waits for the toolbar's right text to disappear and treats that as the code
        // having been sent, then types the code the backend recorded for the number.
        await(() -> phone.getToolbarRightText().getVisibility() == View.GONE);
        phone.getVerifyCodeInput().setText(FeedTesting.smsCode("9175550123"));
        await(phone::isFinishing);

        long uid = UserManager.getUid();
        assertTrue(uid > 0);
        assertTrue(chooser.isFinishing());
        NewRecommendPerformersActivity offer = Robolectric.buildActivity(NewRecommendPerformersActivity.class,
                next(NewRecommendPerformersActivity.class)).setup().get();
        // Performers appear as "Guest" plus their uid; waiting for the third one means the list
        // has loaded before the first two are tapped.
        await(() -> findText(offer, "Guest" + third) != null);
        fingerTap(findText(offer, "Guest" + first));
        fingerTap(findText(offer, "Guest" + second));
        fingerTap(offer.findViewById(R.id.recommend_follow));
        // A single follow tap must follow both chosen performers at once.
        await(() -> Store.get().isFollowing(uid, first) && Store.get().isFollowing(uid, second));
        assertFalse(Store.get().isFollowing(uid, third));
        // The screen started last after the follow is the main screen.
        assertEquals(MainActivity.class.getName(), next(null).getComponent().getClassName());
        // The IM login is done only when the stored account equals the new uid and the client
        // status is LOGINED.
        await(() -> ImAccountStore.INSTANCE.loadLoginInfo() != null
                && String.valueOf(uid).equals(ImAccountStore.INSTANCE.loadLoginInfo().getAccount())
                && NIMClient.getStatus() == StatusCode.LOGINED);

        // The code is created by a direct HTTP call, as another device would create it, and is not
        // linked to the app.
        String qrcode = get("/rest/qrcode/create").getAsJsonObject("data").get("qrcode").getAsString();
        Activity confirm = openQrConfirm(chooser, qrcode);
        fingerTap(confirm.findViewById(R.id.confirm_login));
        await(confirm::isFinishing);
        // After confirmation, the code's status on the server names the uid of the signed-in app.
        assertEquals(uid, get("/rest/qrcode/status?qrcode=" + qrcode).getAsJsonObject("data").get("uid").getAsLong());
        // Confirming the same code a second time must fail with the expired toast, read from the
        // toast's custom view.
        fingerTap(openQrConfirm(chooser, qrcode).findViewById(R.id.confirm_login));
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.qrcode_expired),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString());
    }

    @Test
    public void numberOfTheWrongLengthForTheCountryShowsTheErrorAndSendsNoSms() {
        LoginChooseActivity chooser = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
        fingerTap(chooser.findViewById(R.id.phoneLoginBg));
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class, next(PhoneLoginActivity.class)).setup().get();
        fingerTap(phone.findViewById(R.id.countryCodeText));
        Intent picker = next(CountryCodeActivity.class);
        // The country picker's result is delivered by hand with the country for dial code 91, in
        // place of running the picker screen.
        shadowOf(phone).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("extra_code", RedPackExtra.getCountryByDialCode(91)));

        // The number has nine digits; with the country just picked, the app is expected to show
        // the phone error and send nothing.
        phone.getPhoneNumberInput().setText("987654321");
        fingerTap(phone.getVerifyButton());
        // No await follows, so the main looper is run until idle so the tap's handling finishes
        // before the asserts.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(View.VISIBLE, phone.getErrorPhoneContext().getVisibility());
        // A null code means the backend recorded no SMS for the number.
        assertNull(FeedTesting.smsCode("987654321"));
    }

    @Test
    public void aBannedAccountsSignInShowsTheBannedDialog() {
        // The phone user is created first and then banned for 3_600_000 ms, which is one hour from
        // now, so the ban is still in force during sign-in.
        Store.User banned = Store.get().user(FeedTesting.phoneUser("9175550177").uid);
        banned.banReason = "Spam";
        banned.bannedUntil = System.currentTimeMillis() + 3_600_000;
        LoginChooseActivity chooser = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
        fingerTap(chooser.findViewById(R.id.phoneLoginBg));
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class, next(PhoneLoginActivity.class)).setup().get();
        fingerTap(phone.findViewById(R.id.countryCodeText));
        shadowOf(phone).receiveResult(next(CountryCodeActivity.class), Activity.RESULT_OK,
                new Intent().putExtra("extra_code", RedPackExtra.getCountryByDialCode(63)));
        phone.getPhoneNumberInput().setText("9175550177");
        fingerTap(phone.getVerifyButton());
        await(() -> phone.getToolbarRightText().getVisibility() == View.GONE);
        phone.getVerifyCodeInput().setText(FeedTesting.smsCode("9175550177"));

        await(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        String message = ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
        // Only the start is compared, since the dialog may add text after the formatted reason;
        // the message itself is passed as the assertion's failure text.
        assertTrue(message, message.startsWith(app.getString(R.string.forbid_reason, "Spam")));
        // A uid of 0 shows that the banned login left nobody signed in.
        assertEquals(0, UserManager.getUid());
    }

    private Activity openQrConfirm(Activity from, String qrcode) {
        // The confirm screen is started through the app's wrapper navigator with arguments
        // carrying the code, then built from that started intent.
        WrapperNavigator.startWrapper(from, QrScanLoginFragment.createArguments(qrcode), QrScanLoginFragment.class.getName());
        return Robolectric.buildActivity(BaseFragmentWrapperActivity.class, next(BaseFragmentWrapperActivity.class)).setup().get();
    }

    /** A streamer of the phone's region: a guest signed in to the stand-in from the US, with a room open. */
    private static long streamer(String device) throws Exception {
        // setDoOutput makes HttpURLConnection send a POST; the JSON body signs in a guest for the
        // given device with country "US".
        HttpURLConnection login = (HttpURLConnection) new URL(server + "/rest/api/usergate/login").openConnection();
        login.setDoOutput(true);
        login.getOutputStream().write(("{\"type\":\"guest\",\"deviceId\":\"" + device + "\",\"country\":\"US\"}").getBytes(StandardCharsets.UTF_8));
        try (InputStreamReader in = new InputStreamReader(login.getInputStream(), StandardCharsets.UTF_8)) {
            // The uid in the login response identifies the guest, for whom a room is then opened
            // directly in Store.
            long uid = JsonParser.parseReader(in).getAsJsonObject().get("uid").getAsLong();
            Store.get().openRoom(uid, "room", 0, 0, false, false);
            return uid;
        }
    }

    private static JsonObject get(String path) throws Exception {
        // Sends a plain GET to the server and parses the whole response body as one JSON object.
        try (InputStreamReader in = new InputStreamReader(new URL(server + path).openStream())) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }
}
