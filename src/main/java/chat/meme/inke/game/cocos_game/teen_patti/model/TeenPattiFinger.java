/*
 * Gson-mapped, read-only record of one bet entry with betNum, betOption and pokerType strings,
 * filled from JSON through fields and read through getters.
 */
package chat.meme.inke.game.cocos_game.teen_patti.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TeenPattiFinger {
    private String betNum;

    private String betOption;

    /**
     * Gson fills this from the JSON key betName, so renaming the field leaves the wire name
     * unchanged.
     */
    @SerializedName("betName")
    private String pokerType;

    public String getBetNum() {
        return betNum;
    }

    public String getBetOption() {
        return betOption;
    }

    public String getPokerType() {
        return pokerType;
    }
}
