/*
 * Carries a fixed platform string and build number, so every instance serializes to the same two
 * values.
 */
package chat.meme.inke.bean.request;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlatformInfo {
    @Expose
    @SerializedName("platform")
    private final String platform = "android";
    @Expose
    @SerializedName("build")
    private final long build = 2036L;
}
