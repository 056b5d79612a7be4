/*
 * Signs in two test users, funds the second with 1,500 and drives the guard dialog twice against
 * the shared Store. The first tap buys the guard for 1,000, leaving 500. The reopened dialog must
 * name the new guard and ask 2,000, so its tap opens the wallet screen and leaves the balance
 * alone.
 */
package chat.meme.inke.knight;

import static chat.meme.inke.pay.WalletTestUser.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import backend.Store;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.pay.WalletTestUser;
import chat.meme.inke.pay.ui.AccountActivity;
import chat.meme.inke.utils.CommonUtils;
import com.chika.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J22 guard: becoming a user's guard takes the price (1,000) from the balance; the guard dialog
 * then shows the new guard and asks 1,000 more of the next bidder, and a bid above the balance
 * opens the wallet instead.
 */
@RunWith(RobolectricTestRunner.class)
public class GuardTest {

    @Test
    public void guardingTakesThePriceAndTheNextBidMustBeHigher() {
        long guarded = WalletTestUser.signIn("9170000025");
        // Signed in last, so this is the session the app acts for; the cached balance awaited
        // below is this user's.
        long uid = WalletTestUser.signIn("9170000026");
        Store.get().credit(uid, 1500, "the test's own grant");
        WalletTestUser.refreshUserInfo();
        await(() -> PersonalInfoHandler.getCachedUserInfo().getBalance() == 1500);
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();

        GuideDialog dialog = new GuideDialog(host, guarded, "profile");
        dialog.show();
        // Runs the dialog's posted main-thread work before the button is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        WalletTestUser.fingerTap(dialog.findViewById(R.id.btn_get_guard));
        // 1,500 minus the 1,000 price gives 500, and the dialog closes once the purchase succeeds.
        await(() -> Store.get().balance(uid) == 500 && !dialog.isShowing());

        GuideDialog again = new GuideDialog(host, guarded, "profile");
        again.show();
        TextView price = again.findViewById(R.id.tv_mcoin);
        // Awaited because the price loads after show; 1,000 paid plus 1,000 more gives 2,000,
        // formatted as the app formats it.
        await(() -> CommonUtils.formatLong(2000).contentEquals(price.getText()));
        assertEquals(Store.get().user(uid).nickName, ((TextView) again.findViewById(R.id.tv1)).getText().toString());
        WalletTestUser.fingerTap(again.findViewById(R.id.btn_get_guard));
        // 2,000 exceeds the 500 left, so the tap starts the wallet activity instead of charging.
        assertEquals(AccountActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
        assertEquals(500, Store.get().balance(uid));
    }
}
