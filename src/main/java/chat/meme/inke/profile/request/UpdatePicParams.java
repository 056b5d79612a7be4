/*
 * Builds the request body that sets a user's photo list: create() starts with an empty list,
 * setUid and addPhoto can be chained, and Gson writes uid and photoList.
 */
package chat.meme.inke.profile.request;

import android.text.TextUtils;

import app.sticker.StickerItem;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class UpdatePicParams extends SecureParams {

    @SerializedName("uid")
    @Expose
    private long uid;

    @SerializedName("photoList")
    @Expose
    private List<StickerItem> photoList;


    public UpdatePicParams() {
        this.photoList = new ArrayList<>();
    }

    /**
     * Skips the pair when either URL is null or empty, so every stored StickerItem has both URLs;
     * the builder is returned in both cases.
     */
    public UpdatePicParams addPhoto(String urlBig, String urlSmall) {
        if (TextUtils.isEmpty(urlBig) || TextUtils.isEmpty(urlSmall)) {
            return this;
        }

        photoList.add(new StickerItem(urlBig, urlSmall));
        return this;
    }

    public static UpdatePicParams create() {
        return new UpdatePicParams();
    }


    public UpdatePicParams setUid(long uid) {
        this.uid = uid;
        return this;
    }
}
