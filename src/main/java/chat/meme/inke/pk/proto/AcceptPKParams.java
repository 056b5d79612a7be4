/*
 * Request that answers a PK invite. The accept flag is sent as 1 or 0, and the mode defaults to
 * friend PK when no mode is given.
 */
package chat.meme.inke.pk.proto;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AcceptPKParams extends BaseParams {

    public AcceptPKParams(boolean accept) {
        super(PK_MODE_FRIEND);
        this.accept = accept ? 1 : 0;
    }

    public AcceptPKParams(boolean accept, int mode) {
        super(mode);
        this.accept = accept ? 1 : 0;
    }

    /**
     * Stays 0 unless the caller assigns it after construction; oppStreamId behaves the same way.
     */
    @Expose
    @SerializedName("oppUid")
    public long oppUid;

    @Expose
    @SerializedName("accept")
    public int accept;


    public static final int RESPONSE_CODE_ACCEPT_ERROR = 100023;


    @Expose
    @SerializedName("oppStreamId")
    public long oppStreamId;

}
