/*
 * Signs a phone user in, opens account security through BindAccountActivity and reads its list
 * straight from the RecyclerView's AccountAdapter, then drives PhoneBindActivity and
 * PhoneRebindActivity by their fields and views. openAccountSecurity waits until the adapter holds
 * rows, rows returns null while no adapter is set, and row picks an item by its type field. Row
 * type 1 is the one whose param carries the phone number. The first test checks the new number
 * both in the fragment opened before binding and in a freshly opened screen.
 */
package chat.meme.inke.bind;

import static chat.meme.inke.pay.WalletTestUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import androidx.recyclerview.widget.RecyclerView;

import chat.meme.inke.activity.ActivityTesting;
import chat.meme.inke.bind.bean.AccountBindStateResp;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.pay.WalletTestUser;

import com.chika.live.R;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J03: a phone user opens account security (phone bound, Facebook not), binds another number in
 * two steps with the SMS code from the stand-in's log (an empty code is refused first, with no
 * call), and the list shows the new number, both at once (PhoneBindSuccessEvent) and when loaded
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class PhoneBindTest {
    /**
     * FIRST is the signed-in, primary phone; SECOND is the number bound in the first test.
     */
    private static final String FIRST = "9175550101";
    private static final String SECOND = "9175550202";

    @Test
    public void bindsAnotherPhoneWithTheSmsCodeAndTheListShowsIt() {
        WalletTestUser.signIn(FIRST);
        AccountSecurityFragment fragment = openAccountSecurity();
        List<AccountBindStateResp.AccountBindItem> rows = rows(fragment);
        // Type 1 carries the signed-in number in param, so it is the phone row.
        assertEquals(FIRST, row(rows, 1).param);
        assertTrue(row(rows, 1).bound && row(rows, 1).isPrimary());
        assertFalse(row(rows, 2).bound);

        PhoneBindActivity bind = Robolectric.buildActivity(PhoneBindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneBindActivity.class)).setup().get();
        bind.phoneNumText.setText(SECOND);
        WalletTestUser.fingerTap(bind.verifyButton);
        // Confirm only runs once a code for SECOND exists, so the code request has reached the
        // backend before either confirm below.
        await(() -> FeedTesting.smsCode(SECOND) != null);

        bind.confirmButton();
        assertEquals(bind.getString(R.string.verrify_fail), ShadowToast.getTextOfLatestToast());
        // Idling runs any posted work, so a finish queued after the refused confirm would show in
        // the next check.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(bind.isFinishing());

        bind.verifyCodeText.setText(FeedTesting.smsCode(SECOND));
        bind.confirmButton();
        // Finishing the bind screen is the sign that binding succeeded.
        await(bind::isFinishing);
        // The fragment opened before binding gets the new number without a reload; the next line
        // checks a newly loaded list too.
        assertEquals(SECOND, row(rows(fragment), 1).param);
        assertEquals(SECOND, row(rows(openAccountSecurity()), 1).param);
    }

    // A roaming phone (Philippine SIM on a US network) offers the SIM's country code by default.
    @Test
    public void bindScreenDefaultsToTheSimCountryWhileRoaming() {
        WalletTestUser.signIn(FIRST);
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(tm).setSimCountryIso("ph");
        shadowOf(tm).setNetworkCountryIso("us");

        PhoneBindActivity bind = Robolectric.buildActivity(PhoneBindActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PhoneBindActivity.class)).setup().get();
        // The shown text is the SIM's country in capitals plus its dial code; the network country
        // "us" plays no part.
        assertEquals("PH +63", bind.countryCodeText.getText().toString());
    }

    // The bound phone row opens the rebind screen with the masked number; its change-number view opens the bind screen.
    @Test
    public void rebindScreenChangeNumberOpensTheBindScreen() {
        WalletTestUser.signIn(FIRST);
        AccountSecurityFragment fragment = openAccountSecurity();
        // indexOf turns the phone row into an adapter position, so the test does not rely on row
        // order.
        int phoneRow = rows(fragment).indexOf(row(rows(fragment), 1));
        WalletTestUser.tap(fragment.recyclerView.findViewHolderForAdapterPosition(phoneRow).itemView);
        PhoneRebindActivity rebind = Robolectric.buildActivity(PhoneRebindActivity.class,
                ActivityTesting.next(PhoneRebindActivity.class)).setup().get();
        // Only the last four digits of FIRST stay visible after the stars.
        assertEquals("*******0101", rebind.phoneNumView.getText().toString());
        WalletTestUser.fingerTap(rebind.findViewById(R.id.change_number));
        // The -1 default tells a missing extra apart from the expected 0.
        assertEquals(0, ActivityTesting.next(PhoneBindActivity.class).getIntExtra("from_type", -1));
    }

    private static AccountSecurityFragment openAccountSecurity() {
        BindAccountActivity activity = Robolectric.buildActivity(BindAccountActivity.class).setup().get();
        AccountSecurityFragment fragment = (AccountSecurityFragment)
                activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        // The bind-state list fills in after setup, so this polls until the adapter exists and has
        // items.
        await(() -> rows(fragment) != null && !rows(fragment).isEmpty());
        return fragment;
    }

    private static List<AccountBindStateResp.AccountBindItem> rows(AccountSecurityFragment fragment) {
        RecyclerView.Adapter<?> adapter = fragment.recyclerView.getAdapter();
        // A null here counts as not loaded yet in openAccountSecurity's wait.
        return adapter == null ? null : ((AccountAdapter) adapter).getAccounts();
    }

    private static AccountBindStateResp.AccountBindItem row(List<AccountBindStateResp.AccountBindItem> rows, int type) {
        for (AccountBindStateResp.AccountBindItem item : rows) {
            if (item.type == type) {
                return item;
            }
        }
        // A missing type fails the test at once instead of returning null to the caller.
        throw new AssertionError("no row of type " + type);
    }
}
