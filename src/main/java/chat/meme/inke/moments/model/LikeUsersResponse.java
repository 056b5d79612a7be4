/*
 * One page of like records for a moment, with the offset value the server returns under "offset".
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LikeUsersResponse extends FpnnResponse {
    @Expose
    @SerializedName("list")
    public List<LikeInfo> list;
    @Expose
    @SerializedName("offset")
    public long offset;
}
