package chat.meme.inke.pay;

import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.pay.ptm.WebPaymentActivity;
import chat.meme.inke.pay.ui.AccountActivity;
import chat.meme.inke.utils.IntentUtil;
import com.chika.live.R;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * J21: the wallet shows the balance and the payment service's packages from the stand-ins; a
 * package paid through a web gateway's deposit page stays unpaid and the balance as it was. With
 * Google Play picked and no Play services here, a package is refused as not ready.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletRechargeTest {

    @Test
    public void walletShowsBalanceAndPackagesAndARechargeStaysUnpaid() throws Exception {
        long uid = WalletTestUser.signIn("9170000021");
        Store.get().credit(uid, 30, "the test's own grant");
        WalletTestUser.refreshUserInfo();
        await(() -> PersonalInfoHandler.getCachedUserInfo().getBalance() == 30);

        AccountActivity page = Robolectric.buildActivity(AccountActivity.class,
                IntentUtil.createAccountIntent(RuntimeEnvironment.getApplication(), true, 0)).setup().get();
        await(() -> findText(page, "$ 4.99") != null);
        assertEquals("30", ((TextView) page.findViewById(R.id.tv_mcoin)).getText().toString());
        assertNotNull(findText(page, "520"));
        assertNotNull(findText(page, "+60"));

        cell(findText(page, "$ 0.99")).performClick();
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WebPaymentActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("extra_notification");
        assertTrue(url, url.contains("/gateway/payu/deposit/initial?channel=mobile&uid=" + uid + "&amount=0.99&product_id=p1"));
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes()).contains("unpaid"));
        }
        assertEquals(30, Store.get().balance(uid));

        RecyclerView payWays = page.findViewById(R.id.pay_item_container);
        payWays.findViewHolderForAdapterPosition(1).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        cell(findText(page, "$ 0.99")).performClick();
        assertEquals(page.getString(R.string.no_ready_to_purchase),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    /** The grid cell that holds view. */
    private static View cell(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
