/*
 * Gson response describing the wheel's state for a stream: whether it is on, its timing and boost
 * values, the draw count, the share-free value and the prize list as AwardInfo entries.
 */
package chat.meme.inke.manager.wheel;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetLuckDrawInfoResp extends FpnnResponse {

    @Expose
    @SerializedName("enabled")
    public int enabled = 0;

    @Expose
    @SerializedName("timeRemain")
    public long timeRemain;

    @Expose
    @SerializedName("duration")
    public long duration;

    @Expose
    @SerializedName("boostThreshold")
    public long boostThreshold;

    @Expose
    @SerializedName("boost")
    public boolean boost = false;

    @Expose
    @SerializedName("shareFree")
    public int shareFree;

    @Expose
    @SerializedName("drawTimes")
    public long drawTimes;

    @Expose
    @SerializedName("list")
    public List<AwardInfo> list;

    public boolean isCrazyTime() {
        return boost;
    }

    public boolean isEnabled() {
        // Only the exact value 1 counts as enabled, so the default 0 or any other number reads as
        // off.
        return this.enabled == 1;
    }
}
