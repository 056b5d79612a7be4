/*
 * Gson response body shaped like the current-content one but read from the nextContentInfo key;
 * currTime is parsed yet has no getter.
 */
package app.data;

import chat.meme.inke.answer.model.entity.ContentInfoDto;

import com.google.gson.annotations.SerializedName;

public class NextContentResponse {
    @SerializedName("currTime")
    private Integer currTime;
    @SerializedName("nextContentInfo")
    private ContentInfoDto nextContentInfo;

    public ContentInfoDto getNextContentInfo() {
        return nextContentInfo;
    }
}
