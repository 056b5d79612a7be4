/*
 * Holds one bet option with a total count and a map from Integer to Integer counts.
 */
package chat.meme.inke.game.custody.model;

import androidx.annotation.Keep;

import java.util.HashMap;

@Keep
public class ItemBetInfo {
    private int betCount;
    private HashMap<Integer, Integer> betCountMap;
    private String betOption;

    public int getBetCount() {
        return betCount;
    }

    /**
     * Returns the stored map itself, so edits made through it change this object.
     */
    public HashMap<Integer, Integer> getBetCountMap() {
        return betCountMap;
    }

    public String getBetOption() {
        return betOption;
    }

    public void setBetCount(int betCount) {
        this.betCount = betCount;
    }

    public void setBetCountMap(HashMap<Integer, Integer> betCountMap) {
        this.betCountMap = betCountMap;
    }

    public void setBetOption(String betOption) {
        this.betOption = betOption;
    }


}
