package chat.meme.inke.svip;

import static chat.meme.inke.pay.WalletTestUser.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import backend.Store;
import chat.meme.inke.handler.PersonalInfoHandler;
import chat.meme.inke.pay.WalletTestUser;
import chat.meme.inke.bean.parameter.SecureParams;
import chat.meme.inke.bean.request.FpnnSecureRequest;
import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.network.SecureConfigClient;
import chat.meme.inke.svip.bean.SVipBuyReq;
import chat.meme.inke.utils.CommonUtils;
import com.chika.live.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * J22: the VIP page shows the stand-in's VIP and SVIP prices; buying VIP with enough balance takes
 * the price and makes the user VIP; an SVIP product above the balance is refused (code 1000110)
 * and nothing changes.
 */
@RunWith(RobolectricTestRunner.class)
public class VipPurchaseTest {

    @Test
    public void buyingVipTakesThePriceAndTooLowABalanceIsRefused() {
        long uid = WalletTestUser.signIn("9170000022");
        Store.get().credit(uid, 1500, "the test's own grant");
        PersonalInfoHandler.fetchUserInfo();
        await(() -> PersonalInfoHandler.getCachedUserInfo().getBalance() == 1500);

        SVipActivity page = Robolectric.buildActivity(SVipActivity.class, new Intent()).setup().get();
        TextView price = page.findViewById(R.id.svip_price1_tv);
        await(() -> price.getText().toString().contains(CommonUtils.formatInt(1200)));

        page.findViewById(R.id.svip_title_svip_tv).performClick();
        assertTrue(price.getText().toString().contains(CommonUtils.formatInt(9000)));
        assertEquals(1000110, buy(11).code);
        assertEquals(1500, Store.get().balance(uid));
        assertEquals(0, Store.get().user(uid).userRole);

        assertEquals(0, buy(1).code);
        PersonalInfoHandler.fetchUserInfo();
        await(() -> PersonalInfoHandler.getCachedUserInfo().getUserRole() == 1);
        assertEquals(300, PersonalInfoHandler.getCachedUserInfo().getBalance());
    }

    private static CodeFpnnResponse buy(int id) {
        return SecureConfigClient.getInstance().buyVip(new FpnnSecureRequest<SecureParams>(new SVipBuyReq(id, 0)))
                .toBlocking().first().getReturnObject(CodeFpnnResponse.class);
    }
}
