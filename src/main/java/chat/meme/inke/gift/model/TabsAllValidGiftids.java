/*
 * Gson model holding a list of gift ids, as strings, under the key list.
 */
package chat.meme.inke.gift.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class TabsAllValidGiftids {

    @SerializedName("list")
    public List<String> list;
}
