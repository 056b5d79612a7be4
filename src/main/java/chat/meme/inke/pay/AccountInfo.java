/*
 * Account balance model filled from JSON by Gson. Each field is private and bound to a JSON key
 * through @SerializedName, with a plain getter and setter. toString prints every field for
 * logging. No field has validation or derived logic, so values are held exactly as parsed or set.
 */
package chat.meme.inke.pay;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * <p>
 * 个人账户信息，包含游戏币、美币、美贝、过期时间等
 */
@Keep
public class AccountInfo {
    /**
     * Gson reads these keys by exact spelling. A key absent from the JSON leaves the field at 0.
     */
    @SerializedName("mcoin")
    private long mCoin;   //美币数目
    @SerializedName("mbean")
    private long mBean;   //美贝个数

    @SerializedName("gamecoin")
    private long gameCoin;  //游戏币个数
    @SerializedName("expiregamecoin")
    private long expiregamecoin;    //游戏币到期个数
    @SerializedName("expiretime")
    private long expiretime;        //游戏币到期的时间
    @SerializedName("jewelCount")
    private long jewelCount;        //珠宝个数

    /**
     * The key "vGCOIN" is case-sensitive, so a payload spelled differently leaves vgCoin at 0.
     */
    @SerializedName("vGCOIN")
    private long vgCoin;        //vG Coin

    public long getExpiregamecoin() {
        return expiregamecoin;
    }

    public long getExpiretime() {
        return expiretime;
    }

    public long getGameCoin() {
        return gameCoin;
    }

    public long getJewelCount() { return jewelCount; }

    public long getVgCoin() {
        return vgCoin;
    }

    /**
     * The getters for mBean and mCoin keep the lowercase m from the field names (getmBean,
     * getmCoin).
     */
    public long getmBean() {
        return mBean;
    }

    public long getmCoin() {
        return mCoin;
    }

    public void setExpiregamecoin(long expiregamecoin) {
        this.expiregamecoin = expiregamecoin;
    }

    public void setExpiretime(long expiretime) {
        this.expiretime = expiretime;
    }

    public void setGameCoin(long gameCoin) {
        this.gameCoin = gameCoin;
    }

    public void setJewelCount(long jewelCount) { this.jewelCount = jewelCount; }

    public void setVgCoin(long vgCoin) {
        this.vgCoin = vgCoin;
    }

    public void setmBean(long mBean) {
        this.mBean = mBean;
    }

    public void setmCoin(long mCoin) {
        this.mCoin = mCoin;
    }

    /**
     * Lists the fields in declaration order, using field names rather than the JSON keys.
     */
    @Override
    public String toString() {
        return "AccountInfo{" +
            "mCoin=" + mCoin +
            ", mBean=" + mBean +
            ", gameCoin=" + gameCoin +
            ", expiregamecoin=" + expiregamecoin +
            ", expiretime=" + expiretime +
            ", jewelCount=" + jewelCount +
            ", vgCoin=" + vgCoin +
            '}';
    }
}
