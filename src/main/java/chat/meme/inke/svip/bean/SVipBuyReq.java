/*
 * Request parameters for a membership purchase, carrying the product id and the purchase channel,
 * which Gson writes under "id" and "byChannel". The byChannel value is set only through the
 * constructor.
 */
package chat.meme.inke.svip.bean;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 *
 * 新的会员的买入请求类
 */
public class SVipBuyReq extends SecureParams {

    @Expose @SerializedName("id") private int id;
    @Expose @SerializedName("byChannel") private int byChannel;

    /**
     * Source-retention marker for the channel argument; it declares no values and is discarded at
     * compile time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface VipBuyChannel{
    }
    public SVipBuyReq(int id,@VipBuyChannel int byChannel) {
        this.id = id;
        this.byChannel = byChannel;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
