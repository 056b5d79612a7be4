package chat.meme.inke.pay;

import static chat.meme.inke.pay.WalletTestUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import backend.Store;
import chat.meme.inke.bean.response.GetProductResponse;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.FunbankClient;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * J21: the wallet's account coins and the payment service's packages come from the stand-ins; a
 * package paid through a web gateway's deposit page stays unpaid and the balance as it was. A pay
 * way with no client built in (alipay) gives no client, which the wallet refuses as invalid.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletRechargeTest {

    @Test
    public void walletShowsBalanceAndPackagesAndARechargeStaysUnpaid() throws Exception {
        long uid = WalletTestUser.signIn("9170000021");
        Store.get().credit(uid, 30, "the test's own grant");
        assertEquals(30, ConfigClient.getInstance().getAccountInfo().toBlocking().first().data.getmCoin());

        GetProductResponse products = FunbankClient.getInstance()
                .getProducts("apiv2", "android", "YOUR_APP_ID", 2036, uid, "PH", "")
                .toBlocking().first();
        GetProductResponse.GatewaysPackage p1 = products.body.gateways.get("payu").packages.get(0);
        assertEquals("payu", products.body.gateways_order.get(0));
        assertEquals("p1", p1.product_id);
        assertEquals("0.99", p1.amount);
        assertEquals("100", p1.attributes.get("base_mcoin").get(0));
        assertEquals("10", p1.attributes.get("bonus_mcoin").get(0));

        String page = FunbankClient.getBaseUrl() + "/api/v1/vendor/gateway/payu/deposit/initial?channel=mobile&uid="
                + uid + "&amount=" + p1.amount + "&product_id=" + p1.product_id;
        try (InputStream in = new URL(page).openStream()) {
            assertTrue(new String(in.readAllBytes()).contains("unpaid"));
        }
        PersonalInfoHandler.fetchUserInfo();
        await(() -> PersonalInfoHandler.getCachedUserInfo().getBalance() == 30);

        assertNull(PayManager.getPayClient("AliPay"));
    }
}
