/*
 * Gson model of the filter tag list; the JSON keys "name", "type" and "num" map to tagName,
 * tagType and tagCount.
 */
package chat.meme.inke.home.main.filter;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LiveFilterTagResponse {

    @SerializedName("tagList")
    public List<FilterTag> tagList;

    public static class FilterTag {
        @SerializedName("name")
        public String tagName;

        @SerializedName("type")
        public int tagType;

        @SerializedName("num")
        public int tagCount;
    }
}
