/*
 * Carries live-room statistics parsed by Gson: viewer count, total hearts, duration, new fans,
 * tickets, an action string and a reason code. Within this file, only toString reads them.
 */
package chat.meme.inke.rtm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class LiveStatsMessage extends RtmBaseMessage {
    //rtm服务器发来的直播间的数据如下：
    @Expose @SerializedName("viewerCount") private long viewerCount;
    @Expose @SerializedName("totalHearts") private long totalHearts;
    @Expose @SerializedName("duration") private long duration;
    @Expose @SerializedName("newFans") public long newFans;
    @Expose @SerializedName("tickets") private long tickets;
    @Expose @SerializedName("action") private String action;
    @Expose @SerializedName("reasonCode") private long reasonCode;

    @Override
    public String toString() {
        // Prints tickets under the label incomeBeans and totalHearts under hearts, so log lines
        // use these labels rather than the JSON keys; newFans is left out.
        return "liveId:" + liveId + ", action:" + action + ", viewerCount:" + viewerCount
                + ", incomeBeans:" + tickets + ", reasonCode:" + reasonCode
                + ", hearts:" + totalHearts + ", duration:" + duration;
    }
}
