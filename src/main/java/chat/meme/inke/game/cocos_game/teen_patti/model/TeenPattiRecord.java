/*
 * Holds one past round for the history list: for each of the three cats a hand name code and a
 * card string, plus the winning option. TeenPattiRecordAdapter turns these into hand labels, card
 * values and a crown.
 */
package chat.meme.inke.game.cocos_game.teen_patti.model;

import androidx.annotation.Keep;

@Keep
public class TeenPattiRecord {

    private String blueCatNameCode;
    private String blueCatNum;

    private String redCatNameCode;
    private String redCatNum;

    private String whiteCatNameCode;
    private String whiteCatNum;
    /**
     * The adapter matches whiteCat, redCat and blueCat; any other value leaves the crowns
     * unchanged.
     */
    private String winOption;

    public String getBlueCatNameCode() {
        return blueCatNameCode;
    }

    public String getBlueCatNum() {
        return blueCatNum;
    }

    public String getRedCatNameCode() {
        return redCatNameCode;
    }

    public String getRedCatNum() {
        return redCatNum;
    }

    public String getWhiteCatNameCode() {
        return whiteCatNameCode;
    }

    public String getWhiteCatNum() {
        return whiteCatNum;
    }

    public String getWinOption() {
        return winOption;
    }

}
