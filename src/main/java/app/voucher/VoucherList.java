/*
 * Gson model for a voucher page: the "list" array becomes vouchers, and availableCount is read
 * separately rather than derived from the list.
 */
package app.voucher;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VoucherList {
    @SerializedName("list")
    @Expose
    private ArrayList<Voucher> vouchers;

    @SerializedName("availableCount")
    @Expose
    private int availableCount;

    public int getAvailableCount() {
        return availableCount;
    }

    /**
     * Returns the field as deserialized, which is null when the JSON had no "list" key.
     */
    public ArrayList<Voucher> getVouchers() {
        return vouchers;
    }
}
