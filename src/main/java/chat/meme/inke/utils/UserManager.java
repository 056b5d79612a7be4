/*
 * Holds the signed-in user's login data in static fields and answers questions about it: uid,
 * session token, guest and new-user status, and the AES/CFB key and IV used to encrypt and decrypt
 * Base64 strings. Most getters load the stored LoginResponse from SettingsHandler when none is
 * cached in memory. setLoginData replaces the cached state, persists it and notifies the app;
 * clear drops the cipher specs and cached response so they are rebuilt from the next login.
 * kickOut finishes the current activity and hands sign-out to AccountHandler.
 */
package chat.meme.inke.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import chat.meme.inke.StreamingApplication;
import chat.meme.inke.handler.AccountHandler;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.responsep.LoginResponse;
import chat.meme.inke.utils.logagent.KibanaLogBuilder;

import app.login2.LoginInterceptTracker;
import app.model.LoginHolder;
import app.tourist.TouristManager;
import logging.Logger2;

import java.nio.charset.Charset;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.greenrobot.eventbus.EventBus;

public class UserManager {

    /**
     * In-memory copy of the login; null means the next getter reloads it from SettingsHandler.
     */
    private static LoginResponse loginResponse;
    /**
     * Once non-null, getSessionToken returns this without consulting any other source.
     */
    private static String sessionToken;

    // AES key and IV, built once from the login response and reset by clear()
    private static SecretKeySpec keySpec;
    private static IvParameterSpec ivSpec;
    /**
     * Caches the isGuest answer; filled by setLoginData or by the first isGuest call that finds a
     * login.
     */
    private static Boolean guestCache;

    /**
     * Only reports the uid (reportUid has an empty body) and does not store the response; a null
     * response throws inside the try and is logged as a failed setLoginData event.
     */
    public static void cacheLoginData(LoginResponse loginResponse) {
        Logger2.tag("Rtm").debug("cacheLoginData: LoginResponse");
        try {
            reportUid(loginResponse.getUid());
        } catch (Throwable t) {
            KibanaLogBuilder.create("setLoginData")
                    .addRootInfo("login_result", false)
                    .addDetailInfo("error", t.getMessage())
                    .send();
        }
    }

    /**
     * Leaves sessionToken and guestCache unchanged.
     */
    public static void clear() {
        keySpec = null;
        ivSpec = null;
        loginResponse = null;
    }

    private static final Charset utf8Charset = Charset.forName("UTF-8");

    /**
     * Returns null on null inputs or on any cipher failure. The key and iv arguments only matter
     * when no spec exists yet, because initKey and initIv keep the first values until clear()
     * resets them.
     */
    private static byte[] decryptBytes(byte[] key, byte[] iv, byte[] input) {
        byte[] output = null;
        if (key == null || iv == null || input == null) {
            return output;
        }

        try {
            initKey(key);
            initIv(iv);

            Cipher decryptCipher = createDecryptCipher();
            output = decryptCipher.doFinal(input);
        } catch (NoSuchAlgorithmException e) {
            Logger2.warn("no algorithm for AES CFB decryption");
        } catch (Exception e) {
            e.printStackTrace();
            return output;
        }

        return output;
    }

    /**
     * Base64 decode without line wrapping, decrypt, then UTF-8. Returns null when input is null,
     * no login key or IV is available, or decryption fails; malformed Base64 makes Base64.decode
     * throw IllegalArgumentException, which is not caught here.
     */
    public static String decryptString(String input) {
        if (input == null) {
            return null;
        }
        byte[] inputData = Base64.decode(input, Base64.NO_WRAP);
        byte[] encoded = decryptBytes(getKey(), getIv(), inputData);
        if (encoded == null) {
            return null;
        }
        return new String(encoded, utf8Charset);
    }

    /**
     * Inverse of decryptString: UTF-8 bytes, AES/CFB, then Base64 without line breaks. Ciphertext
     * is as long as the plaintext, so 5 input bytes give 5 encrypted bytes and 8 Base64
     * characters.
     */
    public static String encryptString(String input) {
        if (input == null) {
            return null;
        }
        byte[] inputData = input.getBytes(utf8Charset);
        byte[] encoded = encryptBytes(getKey(), getIv(), inputData);
        if (encoded == null) {
            return null;
        }
        return new String(Base64.encode(encoded, Base64.NO_WRAP), utf8Charset);
    }

    private static byte[] encryptBytes(byte[] key, byte[] iv, byte[] input) {
        byte[] output = null;
        if (key == null || iv == null || input == null) {
            return output;
        }

        try {
            initKey(key);
            initIv(iv);

            Cipher encryptCipher = createEncryptCipher();
            output = encryptCipher.doFinal(input);
        } catch (NoSuchAlgorithmException e) {
            Logger2.warn("no algorithm for AES CFB encryption");
        } catch (Exception e) {
            e.printStackTrace();
            return output;
        }

        return output;
    }

    /**
     * Builds a fresh Cipher on each call, so calls don't share cipher state; all of them use the
     * same cached specs.
     */
    private static Cipher createDecryptCipher() throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        // NoPadding works here because CFB acts as a stream mode and accepts any input length.
        final Cipher decipher = Cipher.getInstance("AES/CFB/NoPadding");
        decipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return decipher;
    }

    private static Cipher createEncryptCipher() throws NoSuchAlgorithmException, NoSuchPaddingException, InvalidAlgorithmParameterException, InvalidKeyException {
        final Cipher encipher = Cipher.getInstance("AES/CFB/NoPadding");
        encipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        return encipher;
    }

    /**
     * Returns null when no login is stored, which makes encryption and decryption return null.
     */
    public static byte[] getIv() {
        if (loginResponse == null) {
            loginResponse = SettingsHandler.getLoginResponse();
        }
        return loginResponse != null ? loginResponse.getIv() : null;
    }

    public static byte[] getKey() {
        if (loginResponse == null) {
            loginResponse = SettingsHandler.getLoginResponse();
        }
        return loginResponse != null ? loginResponse.getKey() : null;
    }

    /**
     * Sources in order: the cached field, the interceptor's request id, then the login response's
     * token. Only the response token is written back to the cache; an interceptor value is
     * returned uncached. A non-null empty token from the response is cached too, so later calls
     * return it directly. A missing token or login is reported as a kick_out_analytics event with
     * a stack trace.
     */
    public static String getSessionToken() {
        if (sessionToken != null) {
            return sessionToken;
        }

        if (loginResponse == null) {
            loginResponse = SettingsHandler.getLoginResponse();
        }

        String sessionTokenFromInterceptor =
                LoginInterceptTracker.getInstance().getRequestId();
        if (!TextUtils.isEmpty(sessionTokenFromInterceptor)) {
            return sessionTokenFromInterceptor;
        }

        if (loginResponse != null) {
            String sessionTokenFromLoginResponse = loginResponse.getSessionToken();

            if (TextUtils.isEmpty(sessionTokenFromLoginResponse)) {
                KibanaLogBuilder.create("kick_out_analytics")
                        .addDetailInfo("sub-flow", "fpnn-arg")
                        .addDetailInfo("thread-id", Thread.currentThread().getName())
                        .addExceptionInfo("stack-trace", new Exception("Stack trace"))
                        .addDetailInfo("flow-result", "no session")
                        .send();
            }
            sessionToken = sessionTokenFromLoginResponse;
            return sessionTokenFromLoginResponse;
        } else {
            KibanaLogBuilder.create("kick_out_analytics")
                    .addDetailInfo("sub-flow", "fpnn-arg")
                    .addDetailInfo("thread-id", Thread.currentThread().getName())
                    .addExceptionInfo("stack-trace", new Exception("Stack trace"))
                    .addDetailInfo("flow-result", "login response null")
                    .send();

            return null;
        }
    }

    /**
     * Overrides the value getSessionToken checks first; passing null makes it consult the other
     * sources again.
     */
    public static void setSessionToken(String sessionToken) {
        UserManager.sessionToken = sessionToken;
    }

    public static long getUid() {
        if (loginResponse == null) {
            loginResponse = SettingsHandler.getLoginResponse();
        }
        // 0 stands for no stored login.
        return loginResponse != null ? loginResponse.getUid() : 0;
    }

    private static void initIv(byte[] iv) {
        if (ivSpec == null) {
            ivSpec = new IvParameterSpec(iv);
        }
    }

    /**
     * The key length (16, 24 or 32 bytes) selects AES-128, 192 or 256; a wrong length makes cipher
     * init throw, which the callers turn into null.
     */
    private static void initKey(byte[] key) {
        if (keySpec == null) {
            keySpec = new SecretKeySpec(key, "AES");
        }
    }

    /**
     * Unlike the other getters, reads SettingsHandler each time and never fills the cached
     * response.
     */
    public static boolean isCustomerAccount() {
        LoginResponse loginResponse = SettingsHandler.getLoginResponse();
        return loginResponse != null ? loginResponse.isCustomer : false;
    }

    public static boolean isGuest() {
        if (loginResponse == null) {
            loginResponse = SettingsHandler.getLoginResponse();
        }

        // No stored login counts as a guest; this answer is not cached, so a later login is seen.
        if (loginResponse == null) {
            return true;
        }

        if (guestCache != null) {
            return guestCache;
        }

        // The result stays cached until setLoginData overwrites it.
        return guestCache = loginResponse != null ? loginResponse.isGuest() : true;
    }

    public static boolean isNewUser() {
        if (loginResponse == null) {
            loginResponse = SettingsHandler.getLoginResponse();
        }

        // Without a stored login the user is reported as not new.
        return loginResponse == null ? false : loginResponse.isNewUser();
    }

    public static void reportUid(final long uid) {
    }


    /**
     * Changes only the in-memory response; nothing here saves it back through SettingsHandler.
     */
    public static void setNewUser(boolean newUser) {
        if (loginResponse == null) {
            loginResponse = SettingsHandler.getLoginResponse();
        }

        if (loginResponse == null) {
            return;
        }

        loginResponse.setNewUser(newUser);
    }

    /**
     * Same as kickOut with the logout API call enabled.
     */
    public static void logout(Context context) {
        kickOut(context, true);
    }

    /**
     * Resolves an Activity from the context, falling back to the application instance; finish is
     * posted only when the result is an Activity. Then the logout is logged and
     * AccountHandler.logout2 runs.
     */
    public static void kickOut(Context context, boolean callLogoutApi) {
        if (context != null && !(context instanceof Activity)) {
            context = ContextUtils.getActivity(context);
        }
        if (context == null) {
            context = StreamingApplication.getInstance2();
        }
        if (context != null && context instanceof Activity) {
            final Activity activity = (Activity) context;
            // finish() is posted to the main handler, so kickOut can be called from any thread.
            StreamingApplication.mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            });
        }
        String sessionToken = LoginInterceptTracker.getInstance().getRequestId();
        // Logs only a prefix of the token: a 20-character token gives substring(0, 20/2 - 1),
        // keeping its first 9 characters.
        KibanaLogBuilder.create("user.logout")
                .addRootInfo("logout-reason", "kickout")
                .addDetailInfo("tk", TextUtils.isEmpty(sessionToken) ? "no session in mgr" : sessionToken.substring(0, sessionToken.length() / 2 - 1))
                .addDetailInfo("session-time",
                        LoginInterceptTracker.getInstance().getRequestTime(sessionToken))
                .dump()
                .send();
        AccountHandler.logout2(true, true, callLogoutApi);
    }

    /**
     * clear() runs first so cipher specs from the previous login are dropped and the next encrypt
     * or decrypt builds them from the new key and IV. The response is then cached, persisted and
     * used to refresh user data; LoginHolder is posted on the EventBus only when post is true. A
     * null response throws at isGuest() after the old state is already cleared.
     */
    public static void setLoginData(LoginResponse loginResponse, boolean post) {
        clear();

        UserManager.loginResponse = loginResponse;
        guestCache = loginResponse.isGuest();
        TouristManager.getInstance().setGuestMode(loginResponse.isGuest());
        SettingsHandler.getInstance().saveLoginResponse(loginResponse);

        PersonalInfoHandler.clearUserCache();
        PersonalInfoHandler.fetchUserData();
        if (post) {
            EventBus.getDefault().post(new LoginHolder(loginResponse));
        }
        if (loginResponse.isNewUser()) {
            AnalyticsTracker.pause();
        }

        try {
            reportUid(loginResponse.getUid());
        } catch (Throwable t) {
            KibanaLogBuilder.create("setLoginData")
                    .addRootInfo("login_result", false)
                    .addDetailInfo("error", t.getMessage())
                    .send();
        }
    }
}
