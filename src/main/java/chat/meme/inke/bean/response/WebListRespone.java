/*
 * Maps one ranked list entry from JSON, where the wire keys differ from the Java names: to_uid
 * fills uid, quantity fills position, and item fills activeRank. The setters let callers build
 * entries locally.
 */
package chat.meme.inke.bean.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class WebListRespone {
    @SerializedName("to_uid")
    @Expose
    private String uid;

    /**
     * position holds the quantity value, not a list index.
     */
    @SerializedName("quantity")
    @Expose
    private long position;//quantity

    @SerializedName("item")
    @Expose
    private String activeRank;//item

    public String getActiveRank() {
        return activeRank;
    }

    public long getPosition() {
        return position;
    }

    public String getUid() {
        return uid;
    }

    public void setActiveRank(String activeRank) {
        this.activeRank = activeRank;
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}
