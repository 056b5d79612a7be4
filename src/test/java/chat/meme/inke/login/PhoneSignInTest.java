package chat.meme.inke.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.model.LoginHolder;
import backend.BackendServer;
import backend.Store;
import chat.meme.inke.bean.parameter.UserInfoParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.request.SendSmsNoBrushRequestBuilder;
import chat.meme.inke.bean.response.SendSmsNoBrushResponse;
import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.cynedor.bean.HotFeedBean;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.login.present.LoginPresent;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.SecureConfigClient;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Issue 16: through the app's sign-in classes a new user asks for an SMS code, signs in with the
 * code from the backend stand-in's log (a wrong code first fails), and the Live tab's hot list
 * shows a room another user opened.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSignInTest implements LifecycleOwner {
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    private final List<LoginHolder> logins = new ArrayList<>();

    @BeforeClass
    public static void startBackend() {
        System.setProperty("config.server", BackendServer.start());
    }

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    @Subscribe
    public void onLogin(LoginHolder holder) {
        logins.add(holder);
    }

    @Test
    public void newUserSignsInWithTheSmsCodeAndSeesAnotherUsersRoom() {
        Context context = RuntimeEnvironment.getApplication();
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        EventBus.getDefault().register(this);
        Store.Session other = Store.get().signInGuest("another-device");
        Store.Room room = Store.get().openRoom(other.uid, "Singing", 0, 1, false, false);

        AccountHandler.getInstance(context);
        AccountHandler.refreshConfig();
        await(() -> SettingsHandler.getSystemConfig() != null && SettingsHandler.getSystemConfig().getSmsCheckApi() != null);

        AtomicReference<SendSmsNoBrushResponse> sms = new AtomicReference<>();
        new LoginPresent(context, new LoginContract.LoginView() {
            @Override
            public void callbackSendSms(SendSmsNoBrushResponse response, SendSmsNoBrushRequestBuilder builder) {
                sms.set(response);
            }

            @Override
            public void callbackFail() {
            }

            @Override
            public void onBusinessSuccess(Object o) {
            }

            @Override
            public void onBusinessFailed(String message) {
            }
        }, lifecycle).verifyByType("sms", "9171234567", 63, "");
        await(() -> sms.get() != null);
        assertEquals(0, sms.get().errorCode);
        String seqId = JsonUtils.fromJsonString(sms.get().data.smsRet, SendSmsNoBrushResponse.SmsRetData.class).seqId;
        String code = codeFromLog(seqId);

        AccountHandler.loginWithPhone("9171234567", 63, code.equals("0000") ? "1111" : "0000", seqId, 0);
        await(() -> logins.size() == 1);
        assertNull(logins.get(0).response);

        AccountHandler.loginWithPhone("9171234567", 63, code, seqId, 0);
        await(() -> logins.size() == 2);
        assertNotNull(logins.get(1).response);
        assertTrue(logins.get(1).response.isNewUser());
        assertEquals(logins.get(1).response.getUid(), UserManager.getUid());

        UserInfo otherInfo = SecureConfigClient.getInstance()
                .getUserInfo(new FpnnSecureRequest<>(new UserInfoParams(other.uid)))
                .toBlocking().first().getReturnObject();
        assertEquals(other.uid, otherInfo.getUid());

        HotFeedBean hot = ConfigClient.getInstance().getHotFeedList(true).toBlocking().first();
        HotFeedBean.HotFeedItem item = hot.data.list.get(0).list.get(0);
        assertEquals(room.streamId, item.ext.getStreamId());
        assertEquals(other.uid, item.ext.getUid());
        assertEquals("Singing", item.ext.getTitle());
        EventBus.getDefault().unregister(this);
    }

    private static String codeFromLog(String seqId) {
        for (String line : Store.get().logLines()) {
            Matcher m = Pattern.compile("code (\\d+) \\(seqId " + seqId + "\\)").matcher(line);
            if (m.find()) {
                return m.group(1);
            }
        }
        throw new AssertionError("no SMS code in the log for " + seqId);
    }

    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
