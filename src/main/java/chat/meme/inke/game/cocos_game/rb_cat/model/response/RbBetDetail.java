/*
 * Per-side integer arrays for the red, blue and white cat, with getters only; each getter returns
 * the field's own array, so callers share it.
 */
package chat.meme.inke.game.cocos_game.rb_cat.model.response;

import androidx.annotation.Keep;

@Keep
public class RbBetDetail {

    private int[] redCat;
    private int[] blueCat;
    private int[] whiteCat;

    public int[] getBlueCat() {
        return blueCat;
    }

    public int[] getRedCat() {
        return redCat;
    }

    public int[] getWhiteCat() {
        return whiteCat;
    }
}
