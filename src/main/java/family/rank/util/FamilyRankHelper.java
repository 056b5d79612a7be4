/*
 * bindRank has an empty body, so a call leaves the view and rank as they are.
 */
package family.rank.util;

import chat.meme.inke.family.index.rank.FamilyRankContract;
import chat.meme.inke.family.index.rank.model.IFamilyRank;

public final class FamilyRankHelper {

    public static void bindRank(FamilyRankContract.IView view, IFamilyRank rank) {
    }
}
