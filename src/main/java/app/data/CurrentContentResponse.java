/*
 * Gson response body carrying a server time and the current content item; only the content item
 * has a getter.
 */
package app.data;

import chat.meme.inke.answer.model.entity.ContentInfoDto;

import com.google.gson.annotations.SerializedName;

public class CurrentContentResponse {
    @SerializedName("currTime")
    private Integer currTime;
    @SerializedName("contentInfo")
    private ContentInfoDto contentInfo;

    public ContentInfoDto getContentInfo() {
        return contentInfo;
    }
}
