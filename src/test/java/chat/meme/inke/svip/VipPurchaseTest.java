package chat.meme.inke.svip;

import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.nobility.detail.view.NobilityDetailActivityNew;
import chat.meme.inke.pay.WalletTestUser;
import chat.meme.inke.pay.ui.AccountActivity;
import chat.meme.inke.utils.CommonUtils;
import com.chika.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * J22: the VIP page shows the stand-in's VIP and SVIP prices; an SVIP product above the balance
 * sends the user to the wallet and buys nothing; buying VIP with enough balance takes the price,
 * makes the user VIP and opens the VIP detail page; the coins spent make the user a noble of the
 * first level, which the nobility page shows unlocked.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {

    @Test
    public void buyingVipTakesThePriceAndTooLowABalanceOpensTheWallet() {
        long uid = WalletTestUser.signIn("9170000022");
        Store.get().credit(uid, 1500, "the test's own grant");
        WalletTestUser.refreshUserInfo();
        await(() -> PersonalInfoHandler.getCachedUserInfo().getBalance() == 1500);

        SVipActivity page = Robolectric.buildActivity(SVipActivity.class, new Intent()).setup().get();
        TextView price = page.findViewById(R.id.svip_price1_tv);
        await(() -> price.getText().toString().contains(CommonUtils.formatInt(1200)));

        click(page.findViewById(R.id.svip_title_svip_tv));
        assertTrue(price.getText().toString().contains(CommonUtils.formatInt(9000)));
        buyFirstProduct(page);
        assertEquals(AccountActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1500, Store.get().balance(uid));

        click(page.findViewById(R.id.svip_title_vip_tv));
        buyFirstProduct(page);
        await(() -> shadowOf(page).peekNextStartedActivity() != null);
        assertEquals(SVipDetailActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
        assertEquals(1, PersonalInfoHandler.getCachedUserInfo().getUserRole());
        assertEquals(300, PersonalInfoHandler.getCachedUserInfo().getBalance());

        NobilityDetailActivityNew noble = Robolectric.buildActivity(NobilityDetailActivityNew.class).setup().get();
        await(() -> findText(noble, "Knight") != null && findText(noble, noble.getString(R.string.new_noble_page_3)) != null);
    }

    /** Opens the product list, picks its first row and confirms. */
    private static void buyFirstProduct(SVipActivity page) {
        click(page.findViewById(R.id.svip_go_buy_tv));
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.svip_list);
        await(() -> list.findViewHolderForAdapterPosition(0) != null);
        WalletTestUser.fingerTap(list.findViewHolderForAdapterPosition(0).itemView);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.svip_expire_ikonw_tv));
    }

    /** Clicks after the next frame: ButterKnife's listeners take no click until a frame after the last. */
    private static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        WalletTestUser.fingerTap(view);
    }
}
