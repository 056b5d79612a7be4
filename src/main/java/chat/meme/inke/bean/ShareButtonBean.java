/*
 * Describes one share button as Gson-mapped data: a share destination plus a drawable and a string
 * resource id for its icon and label. The destination enum is stored as its ordinal int, so the
 * JSON carries a number. The constructor and setter convert the enum to that ordinal, and
 * getShareDestination turns it back into an enum.
 */
package chat.meme.inke.bean;

import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

import chat.meme.inke.manager.ShareButtonManager;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareButtonBean {
    @Expose
    @SerializedName("ShareDestination")
    public int shareDestination;

    @Expose
    @SerializedName("ImageRes")
    @DrawableRes
    int ImageRes;

    @Expose
    @SerializedName("WordRes")
    @StringRes
    int WordRes;


    /**
     * Passing a null destination throws NullPointerException at ordinal(), because the enum is
     * converted immediately.
     */
    public ShareButtonBean(ShareButtonManager.ShareDestination shareDestination, int imageRes, int wordRes) {
        this.shareDestination = shareDestination.ordinal();
        ImageRes = imageRes;
        WordRes = wordRes;
    }

    public ShareButtonManager.ShareDestination getShareDestination() {
        // An ordinal outside the enum's range is overwritten with 0 and stored back. For example,
        // if deserialized JSON holds 7 and the enum has fewer than eight constants, the field
        // becomes 0 and the first constant is returned.
        if (shareDestination<0||shareDestination>= ShareButtonManager.ShareDestination.values().length){
            shareDestination=0;
        }
        return ShareButtonManager.ShareDestination.values()[shareDestination];
    }

    public int getImageRes() {
        return ImageRes;
    }

    public int getWordRes() {
        return WordRes;
    }

    public void setImageRes(int imageRes) {
        ImageRes = imageRes;
    }

    public void setShareDestination(ShareButtonManager.ShareDestination shareDestination) {
        this.shareDestination = shareDestination.ordinal();
    }

    public void setWordRes(int wordRes) {
        WordRes = wordRes;
    }
}
