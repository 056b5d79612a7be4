/*
 * Gson model of a real-time wheel status update with boost, current and total times and an end
 * time; boost is a long here, while GetLuckDrawInfoResp holds it as a boolean.
 */
package chat.meme.inke.manager.wheel;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RTMWheelStatus extends FpnnResponse {
    @Expose
    @SerializedName("boost")
    public long boost;

    @Expose
    @SerializedName("currentTimes")
    public long currentTimes;

    @Expose
    @SerializedName("totalTimes")
    public long totalTimes;

    @Expose
    @SerializedName("endTime")
    public long endTime;
}
