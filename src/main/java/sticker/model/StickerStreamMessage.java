/*
 * Gson model tying a list of ZalraDor entries to the numeric stream id under streamId.
 */
package sticker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StickerStreamMessage {
    @Expose
    @SerializedName("streamId")
    public long streamId;

    @Expose
    @SerializedName("stickers")
    public List<ZalraDor> stickers;
}
