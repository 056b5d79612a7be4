/*
 * Gson model for a draw result, holding the list of drawn pids, the chosen thing's id and pid, and
 * a score.
 */
package chat.meme.inke.shop.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class WelfareDrawInfo {

    @SerializedName("drawPids")
    public List<Integer> drawPids;
    @SerializedName("drawThingId")
    public int drawThingId;
    @SerializedName("drawThingPid")
    public int drawThingPid;
    @SerializedName("score")
    public int score;
}
