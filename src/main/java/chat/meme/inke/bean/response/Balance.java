/*
 * Account balance response parsed by Gson: a deposit count plus two amounts whose JSON keys differ
 * from their field names, with ticket read into beans and diamond into coins. The getters return
 * the values as parsed.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Balance extends FpnnResponse {


    @Expose
    @SerializedName(value = "depositCount")
    private long depositCount;

    @Expose
    @SerializedName(value = "ticket")
    private long beans;

    @Expose
    @SerializedName(value = "diamond")
    private long coins;


    public long getBeans() {
        return beans;
    }


    public long getCoins() {
        return coins;
    }


    public long getDepositCount() {
        return depositCount;
    }


}
