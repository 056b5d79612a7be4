/*
 * Holds round data shared by several bet and init payloads: a playId, bet end and current times,
 * and two lists of option and count pairs. Only the two lists have setters. @Keep stops code
 * shrinking from removing or renaming the class.
 */
package chat.meme.inke.game.cocos_game.fruit_machine.model;

import androidx.annotation.Keep;

import java.util.List;

@Keep
public abstract class FruitBetBase {
    /**
     * No setter exists in this class for betEnd, playId or currTime, so they keep their defaults
     * (0 or null) unless filled from outside the setters.
     */
    private long betEnd;
    private String playId;
    private List<FruitBetInfo> currBetInfo;
    private List<FruitBetInfo> betInfo;
    private long currTime;

    public long getBetEnd() {
        return betEnd;
    }

    public List<FruitBetInfo> getBetInfo() {
        return betInfo;
    }

    public void setBetInfo(List<FruitBetInfo> betInfo) {
        this.betInfo = betInfo;
    }

    public List<FruitBetInfo> getCurrBetInfo() {
        return currBetInfo;
    }

    public void setCurrBetInfo(List<FruitBetInfo> currBetInfo) {
        this.currBetInfo = currBetInfo;
    }

    public long getCurrTime() {
        return currTime;
    }

    public String getPlayId() {
        return playId;
    }

}
