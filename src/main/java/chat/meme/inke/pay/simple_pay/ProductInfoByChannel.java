/*
 * Products-by-channel response read by PaymentFinder: body maps each gateway name to its product
 * list, and each product carries string prices and an optional bundle map.
 */
package chat.meme.inke.pay.simple_pay;

import androidx.annotation.Keep;

import java.util.List;
import java.util.Map;

@Keep
public class ProductInfoByChannel {

    public Map<String,List<ProductInfoBody>> body;

    @Keep
    public static class ProductInfoBody{
        public String product_id;
        public String currency;
        public String amount;
        public String gateway_name;
        public Map<String, Object> bundle;
    }
}
