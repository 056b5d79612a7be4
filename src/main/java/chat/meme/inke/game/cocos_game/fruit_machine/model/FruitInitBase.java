/*
 * Adds award count, status, bet start and award end to the shared round data. Each field has a
 * getter only.
 */
package chat.meme.inke.game.cocos_game.fruit_machine.model;

import androidx.annotation.Keep;

@Keep
public abstract class FruitInitBase extends FruitBetBase {
    private int awardCount;
    private int status;
    /**
     * Starts at -1 rather than 0, so a value that is never filled in reads as -1.
     */
    private long betBegin = -1;
    private long betAwardEnd;

    public int getAwardCount() {
        return awardCount;
    }

    public long getBetAwardEnd() {
        return betAwardEnd;
    }

    public long getBetBegin() {
        return betBegin;
    }

    public int getStatus() {
        return status;
    }
}
