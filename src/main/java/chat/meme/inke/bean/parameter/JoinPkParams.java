/*
 * Minimal request body for joining a match, holding only whether the match comes from the system.
 */
package chat.meme.inke.bean.parameter;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class JoinPkParams {
    @Expose
    @SerializedName("isSystemMatch")
    private boolean isSystemMatch;

    public JoinPkParams(boolean isSystem) {
        this.isSystemMatch = isSystem;
    }
}
