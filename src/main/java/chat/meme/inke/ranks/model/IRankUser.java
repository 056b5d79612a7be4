/*
 * Common read-only view of a ranked user, implemented by both FpnnRankList and RankUserEntry.
 */
package chat.meme.inke.ranks.model;

public interface IRankUser {

    boolean isOnline();

    String getAvatar();

    String getDisplayTotal();

    long getLevel();

    String getNick();

    int getGender();

    int getRank();

    long getScore();

    int getInvisible();

    long getUid();
}
