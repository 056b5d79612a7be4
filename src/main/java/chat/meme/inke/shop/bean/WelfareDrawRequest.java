/*
 * Gson request body whose only field is serialized under the key "times".
 */
package chat.meme.inke.shop.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WelfareDrawRequest {

    @SerializedName("times")
    public int times;
}
