/*
 * Gson model for a master rank list: the entries come from DataList<MasterRankUser>, and userInfo
 * holds one separate entry read from the "userInfo" key, null when that key is absent.
 */
package app.rank.master;

import chat.meme.inke.network.response.DataList;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

public final class MasterRankResponse extends DataList<MasterRankUser> {
    @Expose
    @SerializedName("userInfo")
    @Nullable
    private MasterRankUser userInfo;

    @Nullable
    public final MasterRankUser getUserInfo() {
        return this.userInfo;
    }
}
