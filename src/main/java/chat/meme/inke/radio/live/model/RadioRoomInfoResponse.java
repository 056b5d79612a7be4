/*
 * Radio-room details as the server returns them: title, bulletin, cover and background image URLs,
 * a duration, and int flags for mute, topic and banned.
 */
package chat.meme.inke.radio.live.model;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.SerializedName;

public class RadioRoomInfoResponse extends FpnnResponse {
    @SerializedName("title")
    public String title;
    @SerializedName("bulletin")
    public String bulletin;

    @SerializedName("roomCoverUrl")
    public String roomCoverUrl;
    @SerializedName("bkImageUrl")
    public String bkImageUrl;
    @SerializedName("durations")
    public long durations;
    @SerializedName("mute")
    public int mute;
    @SerializedName("topic")
    public int topic;

    @SerializedName("banned")
    public int banned;
}
