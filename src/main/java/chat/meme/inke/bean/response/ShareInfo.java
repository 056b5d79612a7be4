/*
 * Share links returned over FpnnResponse. "shareUrl" lands in the field sharedUrl and
 * "shareUrlWechat" in its same-named field, and both are read-only through getters.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareInfo extends FpnnResponse {
    @Expose
    @SerializedName("shareUrl")
    private String sharedUrl;
    @Expose
    @SerializedName("shareUrlWechat")
    private String shareUrlWechat;

    public String getShareUrlWechat() {
        return shareUrlWechat;
    }

    public String getSharedUrl() {
        return sharedUrl;
    }
}
