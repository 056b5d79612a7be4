/*
 * Minimal ranked-user record mapped from JSON: uid, portrait, ticket count, invisible flag and
 * viewer URL.
 */
package chat.meme.inke.ranks.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RankUserBrief {
    @SerializedName("uid")
    public long uid;
    @SerializedName("portrait")
    public String portrait;
    @SerializedName("ticket")
    public long ticket;
    @SerializedName("invisible")
    public int invisible;
    @Expose
    @SerializedName("viewerUrl")
    public String viewerUrl;

    public RankUserBrief() {
    }
}
