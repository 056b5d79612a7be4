/*
 * One page of blocked-user profiles, with the startOffset value returned alongside the list.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class BlockUserInfoResponse extends FpnnResponse {
    @Expose
    @SerializedName("list")
    public List<BlockUserInfo> list;
    @Expose
    @SerializedName("startOffset")
    public long startOffset;
}
