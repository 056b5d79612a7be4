/*
 * Gson model for the game-coin response, with a result code and an expiry in seconds. @Keep stops
 * code shrinking from stripping the class that Gson fills by reflection.
 */
package chat.meme.inke.live.gamecoin;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class GameCoin {
    public void setCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    public void setExpireSec(long expireSec) {
        this.expireSec = expireSec;
    }

    public long getExpireSec() {
        return expireSec;
    }

    @SerializedName("code")
    private int code;
    @SerializedName("expireSec")
    private long expireSec;
}
