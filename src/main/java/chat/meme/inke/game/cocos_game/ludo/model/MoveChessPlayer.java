/*
 * Read-only extension of LudoPlayer: a piece's home index, a step number and a total step count,
 * plus the killed player's position and the killed piece's home index, both of which are held as
 * strings rather than ints.
 */
package chat.meme.inke.game.cocos_game.ludo.model;

import androidx.annotation.Keep;

@Keep
public class MoveChessPlayer extends LudoPlayer {
    private int chessIndexAtHome;
    private int stepNumber;
    private int totalStep;

    private String killedPlayerPosition;
    private String killedChessIndexAtHome;

    public String getKilledPlayerPosition() {
        return killedPlayerPosition;
    }

    public String getKilledChessIndexAtHome() {
        return killedChessIndexAtHome;
    }

    public int getChessIndexAtHome() {
        return chessIndexAtHome;
    }

    public int getStepNumber() {
        return stepNumber;
    }

    public int getTotalStep() {
        return totalStep;
    }
}
