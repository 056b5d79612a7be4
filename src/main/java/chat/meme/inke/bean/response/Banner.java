/*
 * Gson model of a banner: an image URL, a schema string and a banner code, all public and filled
 * from the same-named JSON keys.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Banner extends FpnnResponse {


    @SerializedName("imageUrl")
    @Expose
    public String imageUrl;

    @SerializedName("schema")
    @Expose
    public String schema;

    @SerializedName("bannerCode")
    @Expose
    public String bannerCode;


}
