/*
 * Gson model pairing an action string with a list of ZalraDor entries, read from the JSON key data
 * into labels.
 */
package sticker.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class StickerActionMessage {
    @Expose
    @SerializedName("action")
    public String action;

    @Expose
    @SerializedName("data")
    public List<ZalraDor> labels;
}
