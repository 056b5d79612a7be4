/*
 * Paging parameters for the block list. count is the page size and startOffset is where the page
 * begins.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BlockUsersParams extends SecureParams {
    @Expose
    @SerializedName("count")
    public int count;
    @Expose
    @SerializedName("startOffset")
    public int startOffset;
}
