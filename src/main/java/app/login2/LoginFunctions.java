/*
 * Static helpers around login: one signs the user out of Google Sign-In, and the rest answer
 * whether each login method is enabled. Every enabled check reads the system config from
 * SettingsHandler and asks its configData by feature name. All names except mobile go through
 * isLoginFunEnabled, which reports disabled when the config is absent.
 */
package app.login2;

import chat.meme.inke.handler.SettingsHandler;
import chat.meme.inke.responsep.SystemConfig;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.fenvonor.meme.common.BaseApplication;

public class LoginFunctions {
    public static void signOutGoogle() {
        try {
            SettingsHandler.LoginInfo info = SettingsHandler.getLoginInfo();
            // Only stored login type 10 triggers the Google sign-out; a null login info or any
            // other type does nothing.
            if (info != null && info.getLoginType() == 10) {
                GoogleSignInClient client = GoogleSignIn.getClient(
                        BaseApplication.getInstance(),
                        new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).build());
                // The Task returned by signOut is ignored, and the catch-all around it swallows
                // any Throwable, so a failure here never reaches the caller.
                client.signOut();
            }
        } catch (Throwable ignored) {
        }
    }

    /**
     * Feature names are passed through unchanged, mixed case included ("QQ"); a null config or
     * null configData means false.
     */
    public static boolean isLoginFunEnabled(String funName) {
        SystemConfig config = SettingsHandler.getSystemConfig();
        if (config == null) {
            return false;
        } else if (config.configData == null) {
            return false;
        } else {
            return config.configData.isLoginFunEnable(funName);
        }
    }

    public static boolean isFacebookLoginEnabled() {
        return isLoginFunEnabled("facebook");
    }

    public static boolean isGoogleLoginEnabled() {
        return isLoginFunEnabled("google");
    }

    public static boolean isLineLoginEnabled() {
        return isLoginFunEnabled("line");
    }

    public static boolean isQQLoginEnabled() {
        return isLoginFunEnabled("QQ");
    }

    public static boolean isTwitterLoginEnabled() {
        return isLoginFunEnabled("twitter");
    }

    public static boolean isWechatLoginEnabled() {
        return isLoginFunEnabled("wechat");
    }

    public static boolean isWhatsappLoginEnabled() {
        return isLoginFunEnabled("whatsapp");
    }

    public static boolean isGuestLoginEnabled() {
        return isLoginFunEnabled("guest");
    }

    // 没有配置时默认开启
    public static boolean isMobileLoginEnabled() {
        SystemConfig config = SettingsHandler.getSystemConfig();
        if (config == null) {
            return true;
        } else if (config.configData == null) {
            return true;
        } else {
            // Once configData exists, mobile is decided by it exactly like the other methods.
            return config.configData.isLoginFunEnable("mobile");
        }
    }
}
