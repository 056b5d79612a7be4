/*
 * Pairs a bet option with a bet count as a plain mutable bean. Both values are 0 until set.
 */
package chat.meme.inke.game.cocos_game.fruit_machine.model;

import androidx.annotation.Keep;

@Keep
public class FruitBetInfo {
    private int betOption;
    private int betCount;

    public int getBetCount() {
        return betCount;
    }

    public void setBetCount(int betCount) {
        this.betCount = betCount;
    }

    public int getBetOption() {
        return betOption;
    }

    public void setBetOption(int betOption) {
        this.betOption = betOption;
    }
}
