/*
 * Gson data holder for a routing message that names a source channel, a target channel and an
 * action string, each under its own JSON key.
 */
package chat.meme.inke.rtm;

import com.google.gson.annotations.SerializedName;

public class ChannelRouteMessage {

    //sourceChannel : 来源渠道ID
    //targetChannel : 目标渠道ID
    //action : RTMMessage 的action

    @SerializedName("sourceChannel")
    public String sourceChannel;

    @SerializedName("targetChannel")
    public String targetChannel;

    @SerializedName("action")
    public String action;
}
