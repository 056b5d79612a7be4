package chat.meme.inke.groupchat.protocol;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Sets the current room's topic to the one at index in the configured topic list.
 */
public class ChangeTopicReq extends GroupChatReq {

    @Expose
    @SerializedName("index")
    public int index;

    public ChangeTopicReq(int index) {
        this.index = index;
    }
}
