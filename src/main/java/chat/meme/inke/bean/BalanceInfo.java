/*
 * Models one currency balance read from JSON: the currency name, an amount held as a double, and a
 * nested game-coin account with its own currency and integer balance. The TYPE_ constants name
 * currency strings.
 */
package chat.meme.inke.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@Keep
public class BalanceInfo {
    @Expose()
    @SerializedName("currency")
    public String type;
    @Expose()
    @SerializedName("balance")
    public double balance;

    /**
     * The nested account keeps its balance as an int, so fractional amounts cannot be held there,
     * unlike the outer double balance.
     */
    @SerializedName("gamecoinaccount")
    public Gamecoinaccount gamecoinaccount;

    @Keep
    public static class Gamecoinaccount {
        @SerializedName("currency")
        public String currency;
        @SerializedName("balance")
        public int balance;
    }

    public double getBalance() {
        return this.balance;
    }

    public static final String TYPE_COIN = "coins";
    public static final String TYPE_DIAMOND = "diamond";
    public static final String TYPE_BEANS    = "beans";
    public static final String TYPE_J_DIAMOND = "jdiamond";

    public static final String TYPE_VCURRENCY = "vcurrency";
}
