/*
 * Gson model for a page of items: the item list plus a total count.
 */
package chat.meme.inke.network.response;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class DataList<T> {

    @SerializedName("list")
    public List<T> list;

    @Expose
    @SerializedName("total")
    public int total;

    public int getTotal() {
        return total;
    }

    public boolean isValidList() {
        // False for a null or an empty list.
        return list != null && list.size() > 0;
    }
}
