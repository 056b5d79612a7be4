/*
 * Rank list page whose rows are RankUserEntry items, plus a single userInfo entry returned through
 * the IRankUser interface.
 */
package chat.meme.inke.ranks.model;

import chat.meme.inke.network.response.DataList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RankUserDataList extends DataList<RankUserEntry> {

    @Expose
    @SerializedName("userInfo")
    private RankUserEntry userInfo;

    public RankUserDataList() {
    }

    public IRankUser getUserInfo() {
        return userInfo;
    }
}
