package chat.meme.inke.day_signin;

import static chat.meme.inke.pay.WalletTestUser.await;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import backend.Store;
import chat.meme.inke.activity.ActivityTesting;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.activity.MainActivity;
import chat.meme.inke.bean.response.StreamFeed;
import chat.meme.inke.foundation.TransactionStore;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.pay.WalletTestUser;

import com.chika.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

/**
 * J23: the main screen signs the user in for the day and shows the sign-in dialog with today's
 * reward, which the user's balance (read by the wallet) then holds; the dialog's "go live" opens
 * another user's open room.
 */
@RunWith(RobolectricTestRunner.class)
public class DailySignInTest {

    @Test
    public void signingInGrantsTodaysRewardAndGoLiveOpensAnOpenRoom() {
        Store.Session caster = FeedTesting.phoneUser("9170002301");
        Store.get().openRoom(caster.uid, "Morning tunes", 64, 0, false, false);
        WalletTestUser.signIn("9170000023");
        ShadowChoreographer.setPaused(true);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        await(() -> ShadowDialog.getLatestDialog() instanceof PelraFenDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.get_wish_diamond, "10"),
                ((TextView) dialog.findViewById(R.id.day_sign_in_tip_tv)).getText().toString());
        WalletTestUser.refreshUserInfo();
        await(() -> PersonalInfoHandler.getCachedUserInfo().getBalance() == 10);

        // The dialog's "go live" opens the room another user has open.
        WalletTestUser.fingerTap(dialog.findViewById(R.id.day_sign_in_go_live_tv));
        StreamFeed feed = TransactionStore.getInstance().getObjectFromIntent(ActivityTesting.next(AudienceActivity.class), false);
        assertEquals(caster.uid, feed.getUid());
    }
}
