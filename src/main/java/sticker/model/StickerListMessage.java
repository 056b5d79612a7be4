/*
 * Gson model for a JSON object whose stickers key holds a list of ZalraDor entries.
 */
package sticker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StickerListMessage {
    @Expose
    @SerializedName("stickers")
    public List<ZalraDor> stickers;
}
