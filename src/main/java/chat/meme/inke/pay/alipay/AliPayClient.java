/*
 * Declares the Alipay payment entry point on top of the shared PayClient contract.
 */
package chat.meme.inke.pay.alipay;

import android.app.Activity;
import android.util.Pair;

import chat.meme.inke.pay.PayClient;

public interface AliPayClient extends PayClient {

    void pay(Activity activity, String orderString, String orderId, long amount, int priceId, Pair<String, Object>... extra);
}
