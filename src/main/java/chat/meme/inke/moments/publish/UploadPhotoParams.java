/*
 * Request body for a single photo upload, filled by chained setters that each return this and
 * serialized by Gson on top of SecureParams. The picture travels as a String under the key pic and
 * is set through picData.
 */
package chat.meme.inke.moments.publish;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UploadPhotoParams extends SecureParams {
   /**
    * Constant for process(); if process() is never called, the field stays at Java's default of 0.
    */
   public static final int PROCESS_ENABLE = 1;
   @Expose
   @SerializedName("format")
   private String format;
   @Expose
   @SerializedName("height")
   private int height;
   @Expose
   @SerializedName("pic")
   private String pic;
   @Expose
   @SerializedName("process")
   private int process;
   @Expose
   @SerializedName("width")
   private int width;

   public static UploadPhotoParams create() {
      return new UploadPhotoParams();
   }

   public UploadPhotoParams format(String format) {
      this.format = format;
      return this;
   }

   public UploadPhotoParams height(int height) {
      this.height = height;
      return this;
   }

   public UploadPhotoParams picData(String pic) {
      this.pic = pic;
      return this;
   }

   public UploadPhotoParams process(int process) {
      this.process = process;
      return this;
   }

   public UploadPhotoParams width(int width) {
      this.width = width;
      return this;
   }
}
