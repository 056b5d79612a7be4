/*
 * Extends the large link data with payment details: a display currency, an amount string, products
 * keyed by platform in sorted order, and a passthrough string used as the payment payload key.
 */
package chat.meme.inke.operate_activity.recharge;

import androidx.annotation.Keep;

import java.util.TreeMap;

@Keep
public class GameSmallRechargeLinkData extends GameLargeRechargeLinkData {

    public PayInfo payinfo;
    public String passthrough;

    @Keep
    public static class AndroidD {

        public String product_id;
    }

    @Keep
    public static class PayInfo {

        public String currency;
        public String amount;
        public TreeMap<String, AndroidD> android;
    }
}
