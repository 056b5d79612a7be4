/*
 * Gson model for a paged list reply: the JSON "list" array lands in getList and "startOffset" in
 * getStartOffset, next to the response code fields it inherits.
 */
package chat.meme.inke.foundation.model;

import chat.meme.inke.bean.response.CodeFpnnResponse;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class FpnnListResponse<T> extends CodeFpnnResponse {

    @SerializedName("startOffset")
    private int start;

    @SerializedName("list")
    private List<T> response;

    public List<T> getList() {
        return response;
    }

    public int getStartOffset() {
        return start;
    }

    public void setList(List<T> response) {
        this.response = response;
    }

    public void setStartOffset(int startOffset) {
        this.start = startOffset;
    }
}
