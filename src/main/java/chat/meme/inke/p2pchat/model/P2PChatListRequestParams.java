/*
 * Paging request. The constructor takes the start offset and always sets fetchCount to
 * CHAT_LIST_COUNT, which is 20. A page built with offset 40 therefore sends startOffset 40 and
 * fetchCount 20.
 */
package chat.meme.inke.p2pchat.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class P2PChatListRequestParams extends SecureParams {
    public static final int CHAT_LIST_COUNT = 20;

    @Expose
    @SerializedName("startOffset")
    public int startOffset;
    @Expose
    @SerializedName("fetchCount")
    public int fetchCount;

    public P2PChatListRequestParams(int startOffset) {
        this.startOffset = startOffset;
        fetchCount = CHAT_LIST_COUNT;
    }
}
