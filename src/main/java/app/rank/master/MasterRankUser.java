/*
 * Rank entry extended with an int read from the "masterUid" key; it stays 0 when the key is
 * missing.
 */
package app.rank.master;

import chat.meme.inke.ranks.model.RankUserEntry;

import com.google.gson.annotations.SerializedName;

public final class MasterRankUser extends RankUserEntry {
    @SerializedName("masterUid")
    private int masterUid;

    public final int getMasterUid() {
        return this.masterUid;
    }
}
