/*
 * Checks that a wrong SMS code fails to sign in, and that the phone screen still signs in after
 * the keyboard's Done action on the number field. The first test drives LoginPresent and
 * AccountHandler directly and reads the results from its presenter callback and from LoginHolder
 * events. The second test drives PhoneLoginActivity by its views. Both tests start the backend and
 * wait for the system config before any login call. Both tests also register this object on
 * EventBus, so onLogin collects every LoginHolder posted until the test unregisters it.
 */
package chat.meme.inke.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.EditorInfo;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import app.model.LoginHolder;
import chat.meme.inke.bean.request.SendSmsNoBrushRequestBuilder;
import chat.meme.inke.bean.response.SendSmsNoBrushResponse;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.login.present.LoginPresent;
import chat.meme.inke.login.ui.PhoneLoginActivity;
import chat.meme.inke.pay.WalletTestUser;
import chat.meme.inke.utils.JsonUtils;
import chat.meme.inke.utils.UserManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * J02: through the app's sign-in classes a new user asks for an SMS code and signs in with a
 * code other than the one the backend stand-in sent: the sign-in fails and the signed-in user stays as it was.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneSignInTest implements LifecycleOwner {
    /**
     * The test class is its own LifecycleOwner so it can hand this registry to LoginPresent; only
     * the first test moves it to RESUMED, and the second test never uses it.
     */
    private final LifecycleRegistry lifecycle = new LifecycleRegistry(this);
    /**
     * Filled by onLogin in posting order; each test waits for its size and reads entry 0 as the
     * result of its single sign-in.
     */
    private final List<LoginHolder> logins = new ArrayList<>();

    @NonNull
    @Override
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /**
     * Only called while this object is registered on the default EventBus, between the register
     * and unregister calls in each test.
     */
    @Subscribe
    public void onLogin(LoginHolder holder) {
        logins.add(holder);
    }

    @Test
    public void aWrongSmsCodeDoesNotSignIn() {
        FeedTesting.startBackend();
        Context context = RuntimeEnvironment.getApplication();
        // Moved to RESUMED before the presenter receives it, so the presenter starts with a
        // lifecycle already in its resumed state.
        lifecycle.setCurrentState(Lifecycle.State.RESUMED);
        EventBus.getDefault().register(this);
        AccountHandler.getInstance(context);
        AccountHandler.refreshConfig();
        // The login calls below need the system config, including its SMS check API, so the test
        // polls until both are non-null.
        WalletTestUser.await(() -> SettingsHandler.getSystemConfig() != null && SettingsHandler.getSystemConfig().getSmsCheckApi() != null);

        // Only callbackSendSms fills this holder; if the send fails, it stays null and the await
        // below keeps waiting instead of passing.
        AtomicReference<SendSmsNoBrushResponse> sms = new AtomicReference<>();
        // verifyByType asks for a code for the number with dial code 63; the same number and code
        // are reused in loginWithPhone below.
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
        WalletTestUser.await(() -> sms.get() != null);
        assertEquals(0, sms.get().errorCode);
        // The response carries smsRet as a JSON string inside the JSON, so it is parsed a second
        // time to get the seqId that ties the login to this send.
        String seqId = JsonUtils.fromJsonString(sms.get().data.smsRet, SendSmsNoBrushResponse.SmsRetData.class).seqId;
        String code = FeedTesting.smsCode("9171234567");
        // The uid before the attempt, so the check below proves the failed login changed nothing.
        long before = UserManager.getUid();

        // This always picks a code that differs from the one sent: a sent "0000" gives "1111", and
        // any other code, say "4821", gives "0000".
        AccountHandler.loginWithPhone("9171234567", 63, code.equals("0000") ? "1111" : "0000", seqId, 0);
        WalletTestUser.await(() -> logins.size() == 1);
        // A LoginHolder with a null response is how the failed login shows up in the event.
        assertNull(logins.get(0).response);
        assertEquals(before, UserManager.getUid());
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void theKeyboardsDoneActionOnThePhoneNumberLeavesTheSignInGoingOn() {
        FeedTesting.startBackend();
        Context context = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
        AccountHandler.getInstance(context);
        AccountHandler.refreshConfig();
        WalletTestUser.await(() -> SettingsHandler.getSystemConfig() != null && SettingsHandler.getSystemConfig().getSmsCheckApi() != null);

        PhoneLoginActivity phone = Robolectric.buildActivity(PhoneLoginActivity.class).setup().get();
        phone.getPhoneNumberInput().setText("9171234568");
        // The Done action is sent before the verify tap, so the test checks that it does not stop
        // the flow that follows.
        phone.getPhoneNumberInput().onEditorAction(EditorInfo.IME_ACTION_DONE);
        WalletTestUser.fingerTap(phone.getVerifyButton());
        WalletTestUser.await(() -> phone.getToolbarRightText().getVisibility() == View.GONE);
        // Typing the code is enough to start the login; no further tap is made, and success is
        // read from the activity finishing.
        phone.getVerifyCodeInput().setText(FeedTesting.smsCode("9171234568"));
        WalletTestUser.await(phone::isFinishing);
        // The uid now signed in must match the one in the first login event.
        assertEquals(UserManager.getUid(), logins.get(0).response.getUid());
        EventBus.getDefault().unregister(this);
    }
}
