/*
 * Gson model whose "data" object carries a count and a name on top of the JavaBaseResponse fields;
 * a missing "count" parses as 0 and a missing "name" as null.
 */
package activity;

import chat.meme.inke.responsep.JavaBaseResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class CountResponse extends JavaBaseResponse {
    @SerializedName("data")
    @Expose
    public CountData data;

    public static class CountData {
        @SerializedName("count")
        @Expose
        public int count;

        @SerializedName("name")
        @Expose
        public String name;
    }

}
