/*
 * Gson model whose single "list" key holds welfare entries in the shared WekfareDTO shape.
 */
package chat.meme.inke.shop.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class CategoryTypeInfo {
    @SerializedName("list")
    public List<WelfareInfo.ListDTO.WekfareDTO> list;

}
