package chat.meme.inke.profile.request;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Reply to uploadProfilePic: the stored picture's urls, the full-size one first and the small one
 * second.
 */
@Keep
public class UploadPicResponse {
    private List<String> imgList;

    public List<String> getImgList() {
        return imgList;
    }
}
