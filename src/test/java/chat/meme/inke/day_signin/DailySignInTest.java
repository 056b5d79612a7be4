package chat.meme.inke.day_signin;

import static chat.meme.inke.pay.WalletTestUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import backend.Store;
import chat.meme.inke.day_signin.services.OnPelraFenConfigListener;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.pay.WalletTestUser;
import signin.DaySignInStatusHolder;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J23: the daily sign-in as the main screen runs it (load the calendar, sign in when today is not
 * signed) grants today's reward, which the user's balance (read by the wallet) then shows; signing in again the same day
 * sends no second request and grants nothing more.
 */
@RunWith(RobolectricTestRunner.class)
public class DailySignInTest {
    private final List<DaySignInStatusHolder.PelraFenStatusInfo> statuses = new ArrayList<>();
    private SoftReference<OnPelraFenConfigListener> listenerRef;
    // Held here: the manager keeps the listener only through a SoftReference, as MainActivity's.
    private final OnPelraFenConfigListener listener = new OnPelraFenConfigListener() {
        @Override
        public void doSignIn(DaySignInStatusHolder.PelraFenStatusInfo item, String dayStr) {
            statuses.add(item);
            if (item != null && !item.signedIn) {
                PelraFenManager.getInstance().requestSignIn(listenerRef);
            }
        }
    };

    @Test
    public void signingInGrantsTodaysRewardOnce() {
        long uid = WalletTestUser.signIn("9170000023");
        listenerRef = new SoftReference<>(listener);
        PelraFenManager.getInstance().reset();

        PelraFenManager.getInstance().loadSignInConfig(listenerRef, "home");
        await(() -> Store.get().balance(uid) == 10);
        assertEquals(1, statuses.get(0).todayIndex);

        WalletTestUser.refreshUserInfo();
        await(() -> PersonalInfoHandler.getCachedUserInfo().getBalance() == 10);

        PelraFenManager.getInstance().loadSignInConfig(listenerRef, "home");
        await(() -> statuses.size() == 2);
        assertTrue(statuses.get(1).signedIn);
        PelraFenManager.getInstance().requestSignIn(listenerRef);
        WalletTestUser.refreshUserInfo();
        await(() -> PersonalInfoHandler.getCachedUserInfo().getBalance() == 10);
        long grants = Store.get().logLines().stream().filter(l -> l.contains("uid " + uid + " earns")).count();
        assertEquals(1, grants);
    }
}
