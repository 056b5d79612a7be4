/*
 * Batches heart counts for one live room: a total plus per-user entries, each with uid, nickname,
 * count and badge id.
 */
package chat.meme.inke.rtm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class HeartsMessage {

    /**
     * Starts as an empty list, so getHearts returns an empty list rather than null when the hearts
     * key is absent.
     */
    @Expose @SerializedName("hearts") private List<HeartEntry> hearts = new ArrayList<>();
    @Expose @SerializedName("liveId") private long liveId;
    @Expose @SerializedName("total") private long total;

    //heart entry
    public static class HeartEntry {
        @Expose @SerializedName("uid") private long uid;
        @Expose @SerializedName("nick") private String nick;
        @Expose @SerializedName("count") private int count;
        @Expose @SerializedName("activeBadgeId") public long activeBadgeId;

        public int getCount() {
            return count;
        }

        public long getUid() {
            return uid;
        }
    }

    public List<HeartEntry> getHearts() {
        return hearts;
    }
}
