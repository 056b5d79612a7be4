package chat.meme.inke.im;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.chika.live.R;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import account.ImAccountStore;
import backend.BackendServer;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.im.messagelist.MessageListFragment;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.pay.WalletTestUser;

/**
 * Starts the IM SDK as the splash screen does, signs a phone account in (WalletTestUser.signIn), and
 * lets the app fetch its IM token and log in to the IM stand-in, as AccountHandler does after a
 * sign-in; and reads the account's Messages list.
 */
public final class ImTestAccounts {
    private ImTestAccounts() {
    }

    /** Points the app at the backend stand-in before the application starts (FlavorConfig keeps the first URL it reads). */
    static void startBackend() {
        System.setProperty("config.server", BackendServer.start());
    }

    /** A phone account signed in as WalletTestUser signs one in, then logged in to IM as the app does after a sign-in. */
    public static long signIn(String number) {
        // The IM SDK and its session observers start as the splash screen starts them.
        StreamingApplication.getInstance2().checkAndInit();
        // The previous account signs out first, as the app's sign-out does: a status still LOGINED
        // from it would let the wait below end before this account's login.
        ImAccountStore.INSTANCE.clearLoginInfo();
        NIMClient.getService(AuthService.class).logout();
        IMRequest.resetLoginState();
        long uid = WalletTestUser.signIn(number);
        IMRequest.fetchImToken(uid, false);
        String account = String.valueOf(uid);
        waitFor(() -> ImAccountStore.INSTANCE.loadLoginInfo() != null
                && account.equals(ImAccountStore.INSTANCE.loadLoginInfo().getAccount())
                && NIMClient.getStatus() == StatusCode.LOGINED);
        return uid;
    }

    /**
     * The signed-in account's Messages list (or its list of unfollowed users) on a screen of its
     * own, to be destroyed when done: until then it hears the IM's events.
     */
    static ActivityController<AppCompatActivity> messages(MessageListFragment list) {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        return screen;
    }

    /** The text of the id's view in the shown list row titled title (a user's or a group's name); null while there is none. */
    static String rowText(Activity screen, String title, int id) {
        TextView found = WalletTestUser.findText(screen, title);
        return found == null || found.getId() != R.id.title ? null : ((TextView) ((View) found.getParent()).findViewById(id)).getText().toString();
    }

    /**
     * Runs the main looper until the condition holds after a pass, for at most 30 s (a loaded machine is slow). It returns at
     * once then: a login that another thread of the app runs meanwhile passes through LOGINING.
     */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new AssertionError("condition not met in time; IM " + NIMClient.getStatus() + " " + ImAccountStore.INSTANCE.loadLoginInfo());
    }
}
