package chat.meme.inke.utils;

import android.app.Activity;

import com.chika.live.R;
import com.facebook.login.LoginManager;

import java.util.Collections;

import toast.ToastUtils;

/**
 * Facebook prompts of the screenshot share: a login when no valid access token is held before a
 * share of url, and a hint to try again after a failed share.
 */
public class FacebookHelper {

    public static final FacebookHelper helper = new FacebookHelper();

    public void promptLogin(Activity activity, String url) {
        LoginManager.getInstance().logInWithReadPermissions(activity, Collections.singletonList("public_profile"));
    }

    public void promptRetry(Activity activity) {
        new ToastUtils(activity, activity.getString(R.string.share_failure)).show();
    }
}
