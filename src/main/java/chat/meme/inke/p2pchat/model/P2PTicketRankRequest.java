/*
 * Ticket rank request set entirely through the constructor: uid, paging offset and count, return
 * type and category. Without @SerializedName, the JSON keys are the field names.
 */
package chat.meme.inke.p2pchat.model;

import androidx.annotation.Keep;

import chat.meme.inke.bean.parameter.SecureParams;

@Keep
public class P2PTicketRankRequest extends SecureParams {
    public long uid;
    public int startOffset;
    public int fetchCount;
    public String returnType;
    public String category;

    public P2PTicketRankRequest(long uid, int startOffset, int fetchCount, String returnType, String category) {
        super();
        this.uid = uid;
        this.startOffset = startOffset;
        this.fetchCount = fetchCount;
        this.returnType = returnType;
        this.category = category;
    }

}
