/*
 * Set of banned uids built from a JSON list. The list is copied into a HashSet on the first lookup
 * or change and then emptied, so after that point the set is the only copy. add, remove, isBaned
 * and merge all go through that copy step first.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BannedList extends FpnnResponse {
    @Expose
    @SerializedName(value = "list")
    private List<Long> bannedList;

    /**
     * transient keeps the set out of serialization; null means the list hasn't been copied yet.
     */
    private transient Set<Long> bannerMap = null;

    private void createIfNeeded() {
        if (this.bannerMap == null) {
            this.bannerMap = new HashSet<>();
            if (this.bannedList == null) {
                // An absent list still leaves an empty set, so later calls skip the copy.
                return;
            }
            for (Long uid : this.bannedList) {
                this.bannerMap.add(uid);
            }
            // 已复制到集合中，清空原列表
            this.bannedList.clear();
        }
    }

    public void add(long uid) {
        createIfNeeded();
        this.bannerMap.add(uid);
    }

    /**
     * Clears both stores; the set stays non-null if it already existed, so later calls won't read
     * the list again.
     */
    public void clear() {
        if (bannedList != null) {
            bannedList.clear();
        }
        if (bannerMap != null) {
            bannerMap.clear();
        }
    }

    public boolean isBaned(long uid) {
        createIfNeeded();

        return this.bannerMap.contains(uid);
    }

    /**
     * Copies both sides into their sets before the union; other keeps its own entries.
     */
    public void merge(BannedList other) {
        if (other == null) {
            return;
        }
        other.createIfNeeded();
        createIfNeeded();
        this.bannerMap.addAll(other.bannerMap);
    }

    public void remove(long uid) {
        createIfNeeded();
        this.bannerMap.remove(uid);
    }

    @Override
    public String toString() {
        return "";
    }

}
