/*
 * Gson-mapped server reply to a photo upload that adds a photo URL and a processed photo URL to
 * the FpnnResponse fields.
 */
package chat.meme.inke.moments.publish;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadPhotoResponse extends FpnnResponse {
   @Expose
   @SerializedName("photoUrl")
   public String photoUrl;
   @Expose
   @SerializedName("photoUrlProcessed")
   public String photoUrlProcessed;
}
