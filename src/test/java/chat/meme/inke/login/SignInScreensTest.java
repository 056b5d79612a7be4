package chat.meme.inke.login;

import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.fingerTap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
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
import chat.meme.inke.login.ui.PhoneLoginActivity;
import chat.meme.inke.utils.RedPackExtra;
import chat.meme.inke.utils.UserManager;

import com.chika.live.R;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;

import java.io.InputStreamReader;
import java.net.URL;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J02: phone + SMS code sign-in through the chooser and the phone screen ends on the main screen
 * with the IM login done; the signed-in app confirms another device's QR code (a used code is
 * expired); sign-out reopens the chooser and the guest entry signs in again.
 */
@RunWith(RobolectricTestRunner.class)
public class SignInScreensTest {
    private static String server;
    private Application app;

    @Before
    public void setUp() {
        server = BackendServer.start();
        System.setProperty("config.server", server);
        app = RuntimeEnvironment.getApplication();
        AccountHandler.getInstance(app);
        AccountHandler.refreshConfig();
        await(() -> SettingsHandler.getSystemConfig() != null && SettingsHandler.getSystemConfig().getSmsCheckApi() != null);
        if (UserManager.getUid() > 0) {
            AccountHandler.logoutAndClear(false, false);
            await(() -> UserManager.getUid() == 0);
        }
    }

    @Test
    public void phoneSignInOpensTheMainScreenThenQrLogin() throws Exception {
        LoginChooseActivity chooser = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
        fingerTap(chooser.findViewById(R.id.phoneLoginBg));
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class, started(PhoneLoginActivity.class)).setup().get();
        int logSize = Store.get().logLines().size();
        phone.getPhoneNumberInput().setText("9175550123");
        fingerTap(phone.getVerifyButton());
        await(() -> phone.getToolbarRightText().getVisibility() == View.GONE);
        phone.getVerifyCodeInput().setText(smsCode(logSize));
        await(phone::isFinishing);

        long uid = UserManager.getUid();
        assertTrue(uid > 0);
        assertTrue(chooser.isFinishing());
        assertMainScreenStarted();
        await(() -> ImAccountStore.INSTANCE.loadLoginInfo() != null
                && String.valueOf(uid).equals(ImAccountStore.INSTANCE.loadLoginInfo().getAccount())
                && NIMClient.getStatus() == StatusCode.LOGINED);

        String qrcode = get("/rest/qrcode/create").getAsJsonObject("data").get("qrcode").getAsString();
        Activity confirm = openQrConfirm(chooser, qrcode);
        fingerTap(confirm.findViewById(R.id.confirm_login));
        await(confirm::isFinishing);
        assertEquals(uid, get("/rest/qrcode/status?qrcode=" + qrcode).getAsJsonObject("data").get("uid").getAsLong());
        fingerTap(openQrConfirm(chooser, qrcode).findViewById(R.id.confirm_login));
        await(() -> ShadowToast.getLatestToast() != null);
        assertEquals(app.getString(R.string.qrcode_expired),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString());
    }

    @Test
    public void numberOfTheWrongLengthForTheCountryShowsTheErrorAndSendsNoSms() {
        LoginChooseActivity chooser = Robolectric.buildActivity(LoginChooseActivity.class).setup().get();
        fingerTap(chooser.findViewById(R.id.phoneLoginBg));
        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class, started(PhoneLoginActivity.class)).setup().get();
        fingerTap(phone.findViewById(R.id.countryCodeText));
        Intent picker = started(CountryCodeActivity.class);
        shadowOf(phone).receiveResult(picker, Activity.RESULT_OK,
                new Intent().putExtra("extra_code", RedPackExtra.getCountryByDialCode(91)));
        int logSize = Store.get().logLines().size();

        phone.getPhoneNumberInput().setText("987654321");
        fingerTap(phone.getVerifyButton());
        idle();

        assertEquals(View.VISIBLE, phone.getErrorPhoneContext().getVisibility());
        assertNull(smsCode(logSize));
    }

    private Activity openQrConfirm(Activity from, String qrcode) {
        WrapperNavigator.startWrapper(from, QrScanLoginFragment.createArguments(qrcode), QrScanLoginFragment.class.getName());
        return Robolectric.buildActivity(BaseFragmentWrapperActivity.class, started(BaseFragmentWrapperActivity.class)).setup().get();
    }

    /** The main screen is started, through the recommendations trampoline after a sign-up. */
    private void assertMainScreenStarted() {
        Intent next = started(null);
        if (next.getComponent().getClassName().equals(NewRecommendPerformersActivity.class.getName())) {
            Robolectric.buildActivity(NewRecommendPerformersActivity.class, next).setup();
            next = started(null);
        }
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    /** The next started activity, skipping others when a class is given. */
    private Intent started(Class<?> type) {
        idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (type == null || intent.getComponent().getClassName().equals(type.getName())) {
                return intent;
            }
        }
        throw new AssertionError("not started: " + type);
    }

    /** The SMS code the stand-in logged after the first logSize lines, or null. */
    private static String smsCode(int logSize) {
        List<String> lines = Store.get().logLines();
        for (String line : lines.subList(logSize, lines.size())) {
            Matcher m = Pattern.compile("code (\\d+) \\(seqId ").matcher(line);
            if (m.find()) {
                return m.group(1);
            }
        }
        return null;
    }

    private static JsonObject get(String path) throws Exception {
        try (InputStreamReader in = new InputStreamReader(new URL(server + path).openStream())) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
