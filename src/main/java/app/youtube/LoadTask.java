package app.youtube;

import com.google.gson.annotations.SerializedName;

public class LoadTask {
    @SerializedName("playPosition")
    public float playPosition;
    /**
     * The JSON keys keep the spellings "youToBeId" and "youToBeTitle". Renaming them changes the
     * JSON that is written and read.
     */
    @SerializedName("youToBeId")
    public String youtubeId;
    /**
     * Stays -1 unless the int constructor sets it.
     */
    @SerializedName("status")
    public int status = -1;
    @SerializedName("youToBeTitle")
    public String youtubeTitle;

    public LoadTask(String str, float f) {
        this.youtubeId = str;
        this.playPosition = f;
    }

    public LoadTask(String str, float f, int i) {
        this.youtubeId = str;
        this.playPosition = f;
        this.status = i;
    }

    public LoadTask(String str, float f, String str2) {
        this.youtubeId = str;
        this.playPosition = f;
        this.youtubeTitle = str2;
    }

    @Override
    public String toString() {
        // Labels playPosition as startSecond and leaves status out.
        return "LoadTask{youtubeId='" + this.youtubeId + "', startSecond=" + this.playPosition + ", youtubeTitle='" + this.youtubeTitle + "'}";
    }
}
