/*
 * Maps a JSON "list" array to EggSmashState entries.
 */
package chat.meme.inke.operate_activity.bean;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OperaCssBlock {
    @Expose
    @SerializedName("list")
    public List<EggSmashState> items;
}
