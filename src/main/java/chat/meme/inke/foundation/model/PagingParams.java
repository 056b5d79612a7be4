/*
 * Request parameters for paged fetches, serialized by Gson as fetchCount and startOffset; unless
 * changed, a request asks for 20 items from offset 0, on top of the inherited request fields.
 */
package chat.meme.inke.foundation.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PagingParams extends SecureParams {

    @Expose
    @SerializedName("fetchCount")
    private int fetchCount = 20;

    @Expose
    @SerializedName("startOffset")
    private int offset = 0;

    public int getFetchCount() {
        return fetchCount;
    }

    public int getOffset() {
        return offset;
    }

    public void setFetchCount(int count){
        this.fetchCount = count;
    }

    public void setOffset(int offset){
        this.offset = offset;
    }
}
