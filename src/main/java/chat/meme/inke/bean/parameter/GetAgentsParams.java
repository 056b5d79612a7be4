/*
 * Secure request for the agent list of a user, with the reply's detail level chosen by returnType.
 */
package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetAgentsParams extends SecureParams {

    /**
     * The two intended returnType values. The constructor does not check its argument against
     * them.
     */
    public static final String TYPE_SHORT = "short";
    public static final String TYPE_FULL = "full";

    @Expose
    @SerializedName("uid")
    private long uid;

    @Expose
    @SerializedName("returnType")
    private String returnType;

    public GetAgentsParams(long uid, String returnType) {
        this.returnType = returnType;
        this.uid = uid;
    }
}
