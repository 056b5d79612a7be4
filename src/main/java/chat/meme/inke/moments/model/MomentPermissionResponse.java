/*
 * Reply saying whether the moment feature is allowed, along with a list of integer prices.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MomentPermissionResponse extends FpnnResponse {
    public static final int ALLOWED_DISABLE = 0;
    public static final int ALLOWED_ENABLE = 1;
    @Expose
    @SerializedName("allowed")
    public int allowed;
    @Expose
    @SerializedName("price")
    public List<Integer> price;

    /**
     * Compares with the literal 1, which equals ALLOWED_ENABLE. Any other value, such as
     * ALLOWED_DISABLE or an unknown code, gives false.
     */
    public boolean isAllowed() {
        return this.allowed == 1;
    }
}
