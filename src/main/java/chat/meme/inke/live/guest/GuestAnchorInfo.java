/*
 * Plain Gson model holding a guest count, an anchor nickname and an anchor uid. Each field is
 * marked @Expose and mapped by @SerializedName to a JSON key of the same name, and the constructor
 * fills all three.
 */
package chat.meme.inke.live.guest;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class GuestAnchorInfo {
    @Expose
    @SerializedName("guestSize")
    public int guestSize;
    @Expose
    @SerializedName("anchorNickName")
    public String anchorNickName;
    @Expose
    @SerializedName("anchorUid")
    public long anchorUid;

    public GuestAnchorInfo(int guestSize, String anchorNickName, long anchorUid) {
        this.guestSize = guestSize;
        this.anchorNickName = anchorNickName;
        this.anchorUid = anchorUid;
    }
}
