/*
 * Vote response variant whose giftTab arrives as a single string and is returned as is, possibly
 * null.
 */
package chat.meme.inke.operate_activity.vote;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GetVoteResp1 extends GetVoteResp {

    @SerializedName("giftTab")
    @Expose
    public String giftTab;

    @Override
    public String getGiftTab() {
        return giftTab;
    }
}
