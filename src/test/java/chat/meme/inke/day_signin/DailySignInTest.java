package chat.meme.inke.day_signin;

import static chat.meme.inke.pay.WalletTestUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import backend.Store;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.day_signin.services.OnPelraFenConfigListener;
import chat.meme.inke.foundation.TransactionStore;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.pay.WalletTestUser;
import signin.DaySignInStatusHolder;

import com.chika.live.R;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J23: the daily sign-in as the main screen runs it (load the calendar, sign in when today is not
 * signed) grants today's reward, which the user's balance (read by the wallet) then shows; signing in again the same day
 * sends no second request and grants nothing more; the sign-in dialog's "go live" opens another user's open room.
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
    public void signingInGrantsTodaysRewardOnceAndGoLiveOpensAnOpenRoom() {
        Store.Session caster = FeedTesting.phoneUser("9170002301");
        Store.get().openRoom(caster.uid, "Morning tunes", 64, 0, false, false);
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

        // The dialog's "go live" opens the room another user has open.
        Activity home = Robolectric.buildActivity(Activity.class).setup().get();
        PelraFenDialog dialog = new PelraFenDialog(home, R.style.Theme_Dialog);
        dialog.showDialog(ConfigClient.getInstance().signInDisplay().toBlocking().first().showInfo, home, true);
        WalletTestUser.fingerTap(dialog.findViewById(R.id.day_sign_in_go_live_tv));
        Intent[] room = new Intent[1];
        await(() -> (room[0] = shadowOf(home).getNextStartedActivity()) != null);
        assertEquals(AudienceActivity.class.getName(), room[0].getComponent().getClassName());
        StreamFeed feed = TransactionStore.getInstance().getObjectFromIntent(room[0], false);
        assertEquals(caster.uid, feed.getUid());
    }
}
