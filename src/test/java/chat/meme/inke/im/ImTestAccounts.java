package chat.meme.inke.im;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.StatusCode;
import com.netease.nimlib.sdk.auth.AuthService;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import account.ImAccountStore;
import app.customer.SessionListPresenter;
import app.customer.SessionListResult;
import app.im.model.RecentSessionModel;
import app.im.model.StatusCodeModel;
import backend.BackendServer;
import chat.meme.inke.StreamingApplication;
import chat.meme.inke.im.messagelist.MessageListUI;
import chat.meme.inke.im.network.IMRequest;
import chat.meme.inke.pay.WalletTestUser;

/**
 * Starts the IM SDK as the splash screen does, signs a phone account in (WalletTestUser.signIn), and
 * lets the app fetch its IM token and log in to the IM stand-in, as AccountHandler does after a
 * sign-in.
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

    /** The signed-in account's session list as SessionListPresenter builds it (folded rows too). */
    static List<RecentSessionModel> sessionList() {
        SessionListResult[] bound = new SessionListResult[1];
        SessionListPresenter presenter = new SessionListPresenter(new MessageListUI() {
            @Override
            public void bindListUI(SessionListResult result) {
                bound[0] = result;
            }

            @Override
            public void onMessageStatusUpdate(String data, int errorCode) {
            }

            @Override
            public void onNetworkStateChange(StatusCodeModel model) {
            }

            @Override
            public void onNotificationState(int unReadCount, String sig) {
            }
        });
        presenter.loadRecentContacts();
        waitFor(() -> bound[0] != null);
        presenter.unregisterObservers();
        List<RecentSessionModel> rows = new ArrayList<>(bound[0].getSessions());
        rows.addAll(bound[0].getGroup().getSessions());
        return rows;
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
