/*
 * Describes a video to load: its YouTube id, a play position, an optional title and a status. Gson
 * maps each field to the JSON key in its SerializedName annotation, and for the id and title that
 * key differs from the field name.
 */
package app.youtube;

import com.google.gson.annotations.SerializedName;

public class LoadTask {
    @SerializedName("playPosition")
    public float playPosition;
    @SerializedName("youToBeId")
    public String youtubeId;
    /**
     * Stays -1 unless the constructor that takes an int status sets it. The other two constructors
     * keep this default.
     */
    @SerializedName("status")
    public int status = -1;
    @SerializedName("youToBeTitle")
    public String youtubeTitle;

    public LoadTask(String youtubeId, float playPosition) {
        this.youtubeId = youtubeId;
        this.playPosition = playPosition;
    }

    public LoadTask(String youtubeId, float playPosition, int status) {
        this.youtubeId = youtubeId;
        this.playPosition = playPosition;
        this.status = status;
    }

    public LoadTask(String youtubeId, float playPosition, String youtubeTitle) {
        this.youtubeId = youtubeId;
        this.playPosition = playPosition;
        this.youtubeTitle = youtubeTitle;
    }

    @Override
    public String toString() {
        // Prints playPosition under the label startSecond and leaves out status.
        return "LoadTask{youtubeId='" + this.youtubeId + "', startSecond=" + this.playPosition + ", youtubeTitle='" + this.youtubeTitle + "'}";
    }
}
