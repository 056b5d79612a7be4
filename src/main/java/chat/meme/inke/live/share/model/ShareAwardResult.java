/*
 * Share award response holding only the integer retCode, read from the JSON key "retCode" and
 * passed on to ShareView.onShareAwardResult.
 */
package chat.meme.inke.live.share.model;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ShareAwardResult extends FpnnResponse {


    @Expose
    @SerializedName("retCode")
    private int retCode;

    public int getRetCode() {
        return retCode;
    }
}
