/*
 * Mutable holder pairing a number string with an odds string, both kept as text behind plain
 * getters and setters.
 */
package chat.meme.inke.game.cocos_game.cricket.model;

import androidx.annotation.Keep;

@Keep
public class CricketOdds {

    private String number;
    private String odds;

    public String getNumber() {
        return number;
    }

    public String getOdds() {
        return odds;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOdds(String odds) {
        this.odds = odds;
    }
}
