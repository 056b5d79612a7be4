/*
 * Getter-only view of one ranking entry, implemented by FamilyRank and used for FamilyRankList's
 * userInfo.
 */
package chat.meme.inke.family.index.rank.model;

public interface IFamilyRank {

    String getContribution();

    int getIsInvisible();

    String getNickName();

    String getPortraitUrl();

    int getRank();

    long getUid();
}
