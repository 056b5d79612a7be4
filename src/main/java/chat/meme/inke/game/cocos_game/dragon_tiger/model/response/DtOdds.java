/*
 * Holds one int per guess field (white, red, blue) with plain getters and setters; unlike
 * DtBetDetail, each value is a single number rather than an array.
 */
package chat.meme.inke.game.cocos_game.dragon_tiger.model.response;

import androidx.annotation.Keep;

@Keep
public class DtOdds {
    private int whiteGuess;
    private int redGuess;
    private int blueGuess;

    public int getBlueGuess() {
        return blueGuess;
    }

    public int getRedGuess() {
        return redGuess;
    }

    public int getWhiteGuess() {
        return whiteGuess;
    }

    public void setBlueGuess(int blueGuess) {
        this.blueGuess = blueGuess;
    }

    public void setRedGuess(int redGuess) {
        this.redGuess = redGuess;
    }

    public void setWhiteGuess(int whiteGuess) {
        this.whiteGuess = whiteGuess;
    }
}
