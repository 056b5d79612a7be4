/*
 * Purchase response that adds an order id and a business code to the fields of PurchaseInfo, which
 * Gson fills from the same JSON object.
 */
package shop.purchase;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchaseOrder extends PurchaseInfo {

    @Expose
    @SerializedName("orderId")
    public String orderId;

    @Expose
    @SerializedName("businessCode")
    public long businessCode;

}
