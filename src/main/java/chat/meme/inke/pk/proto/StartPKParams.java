/*
 * Request that starts a PK, with the mode chosen from the target uid.
 */
package chat.meme.inke.pk.proto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class StartPKParams extends BaseParams {

    public StartPKParams(long uid) {
        // A uid of 0 or less picks random mode and leaves the uid field at 0, so -5 sends uid 0; a
        // uid of 42 picks friend mode and sends 42.
        super(uid <= 0 ? PK_MODE_RANDOM : PK_MODE_FRIEND);
        if(uid > 0) {
            this.uid = uid;
        }
    }


    public StartPKParams(long uid, boolean isReserve) {
        this(uid);
        this.isReserve = isReserve;
    }


    @Expose
    @SerializedName("uid")
    public long uid;

    @Expose
    @SerializedName("isReserve")
    public boolean isReserve = false;

    @Expose
    @SerializedName("mega")
    public boolean mega = false;
}
