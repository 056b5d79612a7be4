/*
 * Gson model that carries only the numeric addressId returned for an address.
 */
package chat.meme.inke.shop.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WelfareAddressResp {

    @SerializedName("addressId")
    public int addressId;
}
