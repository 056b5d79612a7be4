/*
 * Holds a user's uid, nick, portrait, invisible level and a gift id, each bound to the JSON key of
 * the same name.
 */
package chat.meme.inke.live.operate.coin_divide;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class TarotBroadcast {

    @SerializedName("giftId")
    public long giftId;

    @SerializedName("invisible")
    public int invisible;

    @SerializedName("nick")
    public String nick;

    @SerializedName("portrait")
    public String portrait;

    @SerializedName("uid")
    public long uid;

}
