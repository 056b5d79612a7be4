/*
 * Gson model that reads the "drawList" key into a Java field named list.
 */
package chat.meme.inke.shop.bean;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class DrawListInfo {
    @SerializedName("drawList")
    public List<WelfareInfo.ListDTO.WekfareDTO> list;
}
