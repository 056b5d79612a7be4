/*
 * Gson-mapped draft of a moment that holds its text, location, type, price, mtype and video clip
 * under the JSON keys given on each field.
 */
package chat.meme.inke.moments.publish;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import app.media2.VideoClip;

public class MomentsPublishDraft {
   @Expose
   @SerializedName("content")
   String content;
   @Expose
   @SerializedName("location")
   String location;
   @Expose
   @SerializedName("type")
   int type;
   @Expose
   @SerializedName("price")
   int price;
   @Expose
   @SerializedName("mtype")
   int mtype;
   @Expose
   @SerializedName("videoBean")
   private VideoClip videoBean;
}
