/*
 * Gives every IRankUser a rank of 0 and a display total of "0".
 */
package chat.meme.inke.ranks.model;

public final class RankUtils {

    public static int getRank(IRankUser contribution) {

        return 0;
    }

    public static String getDisplayTotal(IRankUser contribution) {

        return "0";
    }
}
