/*
 * Carries a playId, an award count and a winOption int array, each with a getter and no setter.
 */
package chat.meme.inke.game.cocos_game.fruit_machine.model;

import androidx.annotation.Keep;

@Keep
public abstract class FruitWinBase {
    private String playId;
    private int awardCount;
    private int[] winOption;

    public int getAwardCount() {
        return awardCount;
    }

    public String getPlayId() {
        return playId;
    }

    public int[] getWinOption() {
        return winOption;
    }

}
