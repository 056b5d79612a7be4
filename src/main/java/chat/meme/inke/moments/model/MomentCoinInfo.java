/*
 * Gson-mapped pair holding an integer id from the "id" key and a coin string from the "coin" key.
 */
package chat.meme.inke.moments.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MomentCoinInfo {
    @Expose
    @SerializedName("id")
    public int itemId;
    @Expose
    @SerializedName("coin")
    public String coin;
}
