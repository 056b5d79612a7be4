/*
 * Holds three int arrays, one per guess field (white, red, blue), each returned by its getter as
 * the same array, not a copy.
 */
package chat.meme.inke.game.cocos_game.dragon_tiger.model.response;

import androidx.annotation.Keep;

@Keep
public class DtBetDetail {

    private int[] whiteGuess;
    private int[] redGuess;
    private int[] blueGuess;

    public int[] getBlueGuess() {
        return blueGuess;
    }

    public int[] getRedGuess() {
        return redGuess;
    }

    public int[] getWhiteGuess() {
        return whiteGuess;
    }
}
