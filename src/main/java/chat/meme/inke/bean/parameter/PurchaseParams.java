/*
 * Secure purchase request carrying only a ticket count.
 */
package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PurchaseParams extends SecureParams {

    @Expose
    @SerializedName("tickets")
    private long tickets;

    public PurchaseParams(long tickets) {
        this.tickets = tickets;
    }
}
