/*
 * Shared round data plus an isRobot value, which is held as an int rather than a boolean.
 */
package chat.meme.inke.game.cocos_game.fruit_machine.model;

import androidx.annotation.Keep;

@Keep
public class FruitNettyBetData extends FruitBetBase {
    private int isRobot;

    public int getIsRobot() {
        return isRobot;
    }

    public void setIsRobot(int isRobot) {
        this.isRobot = isRobot;
    }
}
