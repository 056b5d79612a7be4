/*
 * Gson model for the game-coin status response, with a result code and an amount. @Keep keeps the
 * class intact under code shrinking so reflective parsing still works.
 */
package chat.meme.inke.live.gamecoin;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GameCoinStatus {
    public void setAmount(long amount) {
        this.amount = amount;
    }

    public long getAmount() {
        return amount;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    @SerializedName("amount")
    private long amount;
    @SerializedName("code")
    private int code;
}
