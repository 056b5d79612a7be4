/*
 * Secure request to up-vote a user's photo by a given amount, sent as a long.
 */
package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PhotoUpVoteParams extends SecureParams {

    @Expose
    @SerializedName("uid")
    private long uid;

    @Expose
    @SerializedName("amount")
    private long amount;

    public PhotoUpVoteParams(long uid,long amount) {
        this.uid = uid;
        this.amount=amount;
    }
}
