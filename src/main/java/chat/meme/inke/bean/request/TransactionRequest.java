/*
 * Paged transaction query carrying the secure parameters plus a start offset and a page size.
 */
package chat.meme.inke.bean.request;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class TransactionRequest extends SecureParams {

    @Expose
    @SerializedName("startOffset")
    public int startOffset;
    @Expose
    @SerializedName("fetchCount")
    public int fetchCount;

    /**
     * fetchCount starts at 20 whatever the offset; both fields are public and can be changed
     * before sending.
     */
    public TransactionRequest(int startOffset) {
        this.startOffset = startOffset;
        this.fetchCount = 20;
    }
}
