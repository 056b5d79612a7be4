/*
 * Maps a stream id and an egg id from JSON. Both fields are private, and the class declares no
 * accessors.
 */
package chat.meme.inke.operate_activity.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class EggStreamRecord {
    @Expose
    @SerializedName("streamId")
    private long streamId;
    @Expose
    @SerializedName("eggId")
    private long eggId;
}
