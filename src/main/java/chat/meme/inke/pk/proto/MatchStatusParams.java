/*
 * Match-status request that names a master uid. It uses the no-argument base constructor, so mode
 * stays 0 (random).
 */
package chat.meme.inke.pk.proto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MatchStatusParams extends BaseParams {
    public MatchStatusParams(long masterUid) {
        this.masterUid = masterUid;
    }

    @Expose
    @SerializedName("masterUid")
    public long masterUid;
}
