/*
 * Payload of the search switch push. Its single field open is read by YoutubeSearchBizLayer, where
 * only the value 1 turns search on.
 */
package chat.meme.inke.live.youtube.request;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class YTSearchControl extends FpnnResponse {

    @SerializedName("open")
    @Expose
    public int open;

    @Override
    public String toString() {
        return "YTSearchControl{" +
                "open=" + open +
                '}';
    }
}
