/*
 * Payload of the video push messages: a status code, a play position, and a video id and title.
 * YoutubeListBizLayer builds a PlaylistItem from the last three. Each JSON key is the same as its
 * field name, and toString prints all four fields.
 */
package chat.meme.inke.live.youtube.request;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class YTPlayInfo extends FpnnResponse {

    @SerializedName("status")
    @Expose
    public int status;

    @SerializedName("playPosition")
    @Expose
    public int playPosition;

    @SerializedName("youToBeId")
    @Expose
    public String youToBeId;

    @SerializedName("youToBeTitle")
    @Expose
    public String youToBeTitle;

    @Override
    public String toString() {
        return "YTPlayInfo{" +
                "status=" + status +
                ", playPosition=" + playPosition +
                ", youToBeId='" + youToBeId + '\'' +
                ", youToBeTitle='" + youToBeTitle + '\'' +
                '}';
    }
}
