/*
 * A DataList of FamilyRank entries plus a separate userInfo entry, which is handed out as
 * IFamilyRank so callers get only its getters.
 */
package chat.meme.inke.family.index.rank.model;

import androidx.annotation.Keep;

import chat.meme.inke.network.response.DataList;

@Keep
public class FamilyRankList extends DataList<FamilyRank> {

    private FamilyRank userInfo;

    public IFamilyRank getUserInfo() {
        return userInfo;
    }
}
