/*
 * Gson model of a real-time wheel draw notice, giving the user by uid and nick and the prize as
 * type, subtype and number, matching AwardInfo's fields but held as longs.
 */
package chat.meme.inke.manager.wheel;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RTMWheelLuckDrawNotify extends FpnnResponse {

    @Expose
    @SerializedName("uid")
    public long uid;

    @Expose
    @SerializedName("nick")
    public String nick;

    @Expose
    @SerializedName("type")
    public long type;

    @Expose
    @SerializedName("subtype")
    public long subtype;

    @Expose
    @SerializedName("number")
    public long number;

}
