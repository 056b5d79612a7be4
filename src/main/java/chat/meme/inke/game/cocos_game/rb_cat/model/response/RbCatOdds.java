/*
 * Holds one integer value each for the red, blue and white cat, with getters and setters, so
 * unlike RbBetDetail it can be changed after loading; @Keep preserves the field names.
 */
package chat.meme.inke.game.cocos_game.rb_cat.model.response;

import androidx.annotation.Keep;

@Keep
public class RbCatOdds {

    private int redCat;
    private int blueCat;
    private int whiteCat;

    public int getBlueCat() {
        return blueCat;
    }

    public int getRedCat() {
        return redCat;
    }

    public int getWhiteCat() {
        return whiteCat;
    }

    public void setBlueCat(int blueCat) {
        this.blueCat = blueCat;
    }

    public void setRedCat(int redCat) {
        this.redCat = redCat;
    }

    public void setWhiteCat(int whiteCat) {
        this.whiteCat = whiteCat;
    }
}
