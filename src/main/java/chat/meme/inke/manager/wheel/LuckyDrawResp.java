/*
 * Gson response to a spin; each AwardInfo in the list is one prize, which is shown through
 * AwardInfo.getWheelInfo.
 */
package chat.meme.inke.manager.wheel;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LuckyDrawResp extends FpnnResponse {
    @Expose
    @SerializedName("list")
    public List<AwardInfo> list;
}
