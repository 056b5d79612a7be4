/*
 * Holds a list of first-purchase offers. Each offer has product and SKU ids, a type, a price,
 * bonus and extra text, a title, an icon URL and tips.
 */
package chat.meme.inke.bean;

import java.util.List;

public class LiveFirstRechargeInfo {

    public List<FirstPayResponse> list;

    public static class FirstPayResponse {
        public String productId;
        public String skuId;
        public String type;
        public double price;
        public String bonus;
        public String extra;
        public String title;
        public String iconUrl;
        public String tips;

    }
}
