/*
 * Local database record for a Google Play purchase, persisted through DBFlow's BaseModel: user,
 * order, token and pre-order ids, product, receipt, passthrough, price fields and a checkTimes
 * counter.
 */
package chat.meme.inke.pay.google;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class CachePayOrder extends BaseModel {
    public String uid;
    public String googleOrderId;
    public String purchaseToken;
    public String preOrderId;
    public String productId;
    public Boolean isBadOrder;
    public String packageName;
    public Boolean isSubs;
    public String receipt;
    public String passthrough;
    public int checkTimes;
    public long mcoin;
    public long microPrice;
    public double amount;
    public String currency;
}
