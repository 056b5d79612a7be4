/*
 * Server reply carrying a user's photos, which Gson reads from photoList into StickerItem objects.
 */
package chat.meme.inke.profile.request;

import app.sticker.StickerItem;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class UserPicResponse extends FpnnResponse implements Serializable {
    @Expose
    @SerializedName("photoList")
    private List<StickerItem> picList;

    /**
     * Returns each item's source URL in list order, or null rather than an empty array when no
     * photos came back.
     */
    public String[] getPhotoSrcList() {
        if (picList == null || picList.isEmpty()) return null;
        int size = picList.size();
        String[] pics = new String[size];
        for (int i = 0; i < size; i++) pics[i] = picList.get(i).getSrcUrl();
        return pics;
    }

    public List<StickerItem> getPicList() {
        return picList;
    }
}
