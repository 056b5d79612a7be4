/*
 * Reply to buying a moment photo. It carries the photo URL read from "photoUrl".
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BuyMomentPhotoResponse extends FpnnResponse {
    @Expose
    @SerializedName("photoUrl")
    public String photoUrl;
}
