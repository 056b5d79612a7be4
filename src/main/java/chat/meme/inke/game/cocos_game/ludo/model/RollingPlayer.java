/*
 * LudoPlayer plus a read-only stepNumber that has no setter here.
 */
package chat.meme.inke.game.cocos_game.ludo.model;

import androidx.annotation.Keep;

@Keep
public class RollingPlayer extends LudoPlayer {
    private int stepNumber;

    public int getStepNumber() {
        return stepNumber;
    }
}
