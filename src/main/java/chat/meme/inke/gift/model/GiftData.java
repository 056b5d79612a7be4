/*
 * Gson model of the gift panel payload: an id, a modification time, gifts to preload, a red-bag
 * model, the tab list, and how tabs are grouped under parents. When Gson is configured to require
 * Expose, only the fields marked with it are read and written. mtime has no accessor here, and id
 * is the only field with a setter.
 */
package chat.meme.inke.gift.model;

import androidx.annotation.Keep;

import app.gift.tabs.GiftTab;

import chat.meme.inke.im.envelope.RedEnvelopeModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class GiftData {

    @SerializedName("id")
    @Expose
    private int id;

    @SerializedName("mtime")
    @Expose
    private long mtime;

    @Expose
    @SerializedName("preloadGifts")
    private List<Long> preloadGifts;

    @SerializedName("redBag")
    @Expose
    private RedEnvelopeModel redBag;

    @SerializedName("giftTabRelation")
    @Expose
    private List<GiftTabParent> giftTabRelation;

    @SerializedName("tabs")
    @Expose
    private List<GiftTab> tabs;

    public int getId() {
        return id;
    }

    public List<Long> getPreloadGifts() {
        return preloadGifts;
    }

    public RedEnvelopeModel getRedBag() {
        return redBag;
    }

    /**
     * Returns the giftTabRelation list, which is null when the payload lacks that key.
     */
    public List<GiftTabParent> getTabParent() {
        return giftTabRelation;
    }

    public List<GiftTab> getTabs() {
        return tabs;
    }

    public void setId(int id) {
        this.id = id;
    }
}
