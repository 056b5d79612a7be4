/*
 * Carries the reply to a photo operation: a JavaBaseResponse whose "data" member Gson maps onto
 * one PhotoAlbumInfo. Its toString passes the whole object to JsonUtils.toJson.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.JavaBaseResponse;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OperatePhotoResponse extends JavaBaseResponse {

    @Expose
    @SerializedName("data")
    private PhotoAlbumInfo data;

    public PhotoAlbumInfo getData() {
        return this.data;
    }

    public void setData(PhotoAlbumInfo data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
