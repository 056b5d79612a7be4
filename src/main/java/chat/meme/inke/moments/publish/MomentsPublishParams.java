/*
 * Request body for publishing a moment, serialized by Gson under the given keys on top of
 * SecureParams. It is filled fluently: create() returns a fresh instance, and each setter stores
 * its value and returns this so the calls chain. The constructor sets optFlag to 1, and no setter
 * changes it.
 */
package chat.meme.inke.moments.publish;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MomentsPublishParams extends SecureParams {
   @Expose
   @SerializedName("content")
   private String content;
   /**
    * covers, mtype, price and ratio are public, so they can also be assigned directly without the
    * chained setters.
    */
   @Expose
   @SerializedName("covers")
   public List<String> covers;
   @Expose
   @SerializedName("location")
   private String location;
   @Expose
   @SerializedName("mixRatios")
   private List<Float> mixRatios;
   @Expose
   @SerializedName("mtype")
   public int mtype;
   @Expose
   @SerializedName("optFlag")
   private int optFlag;
   @Expose
   @SerializedName("photoTypes")
   private List<Integer> photoTypes;
   /**
    * Serialized under the key photoUrl, although the field and its setter use the plural.
    */
   @Expose
   @SerializedName("photoUrl")
   private List<String> photoUrls;
   @Expose
   @SerializedName("price")
   public int price;
   /**
    * The key is processedPhotoUrl, and the setter with the same singular name takes the whole
    * list.
    */
   @Expose
   @SerializedName("processedPhotoUrl")
   private List<String> processedPhotoUrls;
   @Expose
   @SerializedName("ratio")
   public float ratio;
   @Expose
   @SerializedName("type")
   private int type;

   public MomentsPublishParams() {
      this.optFlag = 1;
   }

   public static MomentsPublishParams create() {
      return new MomentsPublishParams();
   }

   public MomentsPublishParams content(String content) {
      this.content = content;
      return this;
   }

   public MomentsPublishParams covers(List<String> covers) {
      this.covers = covers;
      return this;
   }

   public MomentsPublishParams location(String location) {
      this.location = location;
      return this;
   }

   public MomentsPublishParams mType(int mtype) {
      this.mtype = mtype;
      return this;
   }

   public MomentsPublishParams mixRatios(List<Float> mixRatios) {
      this.mixRatios = mixRatios;
      return this;
   }

   public MomentsPublishParams photoTypes(List<Integer> photoTypes) {
      this.photoTypes = photoTypes;
      return this;
   }

   public MomentsPublishParams photoUrls(List<String> photoUrls) {
      this.photoUrls = photoUrls;
      return this;
   }

   public MomentsPublishParams price(int price) {
      this.price = price;
      return this;
   }

   public MomentsPublishParams processedPhotoUrl(List<String> processedPhotoUrls) {
      this.processedPhotoUrls = processedPhotoUrls;
      return this;
   }

   public MomentsPublishParams ratio(float ratio) {
      this.ratio = ratio;
      return this;
   }

   /**
    * Leaves out optFlag, mixRatios and photoTypes, so log lines built from it do not show those
    * values.
    */
   public String toString() {
      return "MomentsPublishParams{photoUrls=" + this.photoUrls + ", processedPhotoUrls=" + this.processedPhotoUrls + ", content='" + this.content + "', location='" + this.location + "', type=" + this.type + ", price=" + this.price + ", mtype=" + this.mtype + ", covers=" + this.covers + ", ratio=" + this.ratio + "}";
   }

   /**
    * Declared last but chains like the other setters; no other method in this class writes type.
    */
   public MomentsPublishParams type(int type) {
      this.type = type;
      return this;
   }
}
