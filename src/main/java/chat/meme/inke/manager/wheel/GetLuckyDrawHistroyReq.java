/*
 * Signed request for one page of draw history.
 */
package chat.meme.inke.manager.wheel;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetLuckyDrawHistroyReq extends SecureParams {
    @Expose
    @SerializedName("offset")
    public long offset;

    @Expose
    @SerializedName("count")
    public long count;

    public GetLuckyDrawHistroyReq(long offset){
        this.offset = offset;
        // The page size is fixed at 20, so callers vary only offset.
        this.count = 20;
    }
}
