package chat.meme.inke.pay;

import static chat.meme.inke.pay.WalletTestUser.await;
import static chat.meme.inke.pay.WalletTestUser.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import backend.Store;
import chat.meme.inke.activity.AudienceActivity;
import chat.meme.inke.foundation.activity.WrapperActivity;
import chat.meme.inke.gift.CastRoomTesting;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.home.main.FeedTesting;
import chat.meme.inke.manager.ControlConfigManager;
import chat.meme.inke.pay.ptm.WebPaymentActivity;
import chat.meme.inke.pay.simple_pay.SimplePaymentDialog;
import chat.meme.inke.pay.simple_pay.SimpleProductInfo;
import chat.meme.inke.pay.ui.AccountActivity;
import chat.meme.inke.utils.IntentUtil;
import com.chika.live.R;

import java.time.Duration;
import java.util.TreeMap;

import dialog2.FirstPayDialog;

import org.greenrobot.eventbus.EventBus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * J21: the wallet shows the balance and the payment service's packages from the stand-ins; a
 * package paid through a web gateway opens its deposit page, and the balance stays as it was. With
 * Google Play picked and no Play services here, a package is refused as not ready. The first
 * recharge offer opens from a room's entry and the wallet's banner, each starting the payment of its
 * package, which stays unpaid. The wallet's game coin page buys game coins with coins, the first
 * exchange of a package with its bonus; one dearer than the balance asks for a recharge instead.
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

        WalletTestUser.fingerTap(cell(findText(page, "$ 0.99")));
        Intent web = shadowOf(page).getNextStartedActivity();
        assertEquals(WebPaymentActivity.class.getName(), web.getComponent().getClassName());
        String url = web.getStringExtra("extra_notification");
        assertTrue(url, url.contains("/gateway/payu/deposit/initial?channel=mobile&uid=" + uid + "&amount=0.99&product_id=p1"));
        assertEquals(30, Store.get().balance(uid));

        RecyclerView payWays = page.findViewById(R.id.pay_item_container);
        WalletTestUser.fingerTap(payWays.findViewHolderForAdapterPosition(1).itemView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        WalletTestUser.fingerTap(cell(findText(page, "$ 0.99")));
        assertEquals(page.getString(R.string.no_ready_to_purchase),
                ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.toast_content)).getText().toString());
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void theFirstRechargeOfferOpensFromTheRoomAndTheWalletAndStaysUnpaid() {
        FeedTesting.startBackend();
        Store.Session caster = FeedTesting.phoneUser("9170000022");
        Store.Room room = Store.get().openRoom(caster.uid, "room", 64, 0, false, false);
        long uid = WalletTestUser.signIn("9170000023");
        ControlConfigManager.getInstance().refreshControlInfo();
        await(() -> ControlConfigManager.getInstance().isOpen("FirstRecharge"));
        AudienceActivity room2 = CastRoomTesting.watch(caster, room).get();

        // The room's first-recharge entry opens the offer, whose button opens the payment of its package.
        await(() -> room2.findViewById(R.id.fast_first_pay_container) != null && room2.findViewById(R.id.fast_first_pay_container).isShown());
        WalletTestUser.fingerTap(room2.findViewById(R.id.fast_first_pay_container));
        await(() -> ShadowDialog.getLatestDialog() instanceof FirstPayDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog offer = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("p1", payment(room2, offer.findViewById(R.id.rechargeBtn)).get("payu").getProduct_id());
        EventBus.getDefault().unregister(room2);

        // The wallet's banner opens the same payment; nothing is paid.
        AccountActivity wallet = Robolectric.buildActivity(AccountActivity.class,
                IntentUtil.createAccountIntent(RuntimeEnvironment.getApplication(), true, 0)).setup().get();
        await(() -> wallet.findViewById(R.id.recharge_banner_view).isShown());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("p1", payment(wallet, wallet.findViewById(R.id.bannerBg)).get("payu").getProduct_id());
        assertEquals(0, Store.get().balance(uid));
    }

    @Test
    public void theWalletsGameCoinsAreBoughtWithCoins() {
        long uid = WalletTestUser.signIn("9170000024");
        Store.get().credit(uid, 150, "the test's own grant");
        ControlConfigManager.getInstance().refreshControlInfo();
        await(() -> ControlConfigManager.getInstance().isOpen("ShowGameCoinList"));
        AccountActivity wallet = Robolectric.buildActivity(AccountActivity.class,
                IntentUtil.createAccountIntent(RuntimeEnvironment.getApplication(), true, 0)).setup().get();
        await(() -> wallet.findViewById(R.id.game_coin_entry) != null && wallet.findViewById(R.id.game_coin_entry).isShown());
        WalletTestUser.fingerTap(wallet.findViewById(R.id.game_coin_entry));
        Activity page = Robolectric.buildActivity(WrapperActivity.class, shadowOf(wallet).getNextStartedActivity()).setup().get();
        await(() -> findText(page, "1,000") != null && findText(page, "5,000") != null);

        // The first exchange of a package adds its first-time bonus; a dearer one than the balance
        // left asks for a recharge instead.
        WalletTestUser.fingerTap(cell(findText(page, "1,000")));
        WalletTestUser.fingerTap(ShadowDialog.getLatestDialog().findViewById(R.id.confirmBtn));
        await(() -> Store.get().balance(uid) == 50 && findText(page, "1,500") != null);
        WalletTestUser.fingerTap(cell(findText(page, "5,000")));
        assertEquals(page.getString(R.string.G_Coin_toast3),
                ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.titleView)).getText().toString());
        assertEquals(50, Store.get().balance(uid));
    }

    /** The packages of the payment screen a tap on pay opens, scrolled into sight before each tap (tapped again, as a user would, while the products are on their way; the wallet's packages, loading above its banner, move it down). */
    @SuppressWarnings("unchecked")
    private static TreeMap<String, SimpleProductInfo> payment(Activity from, View pay) {
        await(() -> {
            pay.requestRectangleOnScreen(new android.graphics.Rect(0, 0, pay.getWidth(), pay.getHeight()), true);
            WalletTestUser.fingerTap(pay);
            return shadowOf(from).peekNextStartedActivity() != null;
        });
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(SimplePaymentDialog.class.getName(), next.getComponent().getClassName());
        return (TreeMap<String, SimpleProductInfo>) next.getSerializableExtra("product_map");
    }

    /** The grid cell that holds view. */
    private static View cell(View view) {
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }
}
