/*
 * Pairs two bet summaries, one for the current live and one for the current month, each held in
 * the nested BetData as a count and a bet sum.
 */
package chat.meme.inke.game.cocos_game.bet_common.model;

import androidx.annotation.Keep;

@Keep
public class  SpreaderData {
    private BetData currentLive;
    private BetData currentMonth;

    public BetData getCurrentLive() {
        return currentLive;
    }

    public BetData getCurrentMonth() {
        return currentMonth;
    }

    @Keep
    public static class BetData{
        private int num;
        private int betSum;

        public int getBetSum() {
            return betSum;
        }

        public int getNum() {
            return num;
        }
    }
}
