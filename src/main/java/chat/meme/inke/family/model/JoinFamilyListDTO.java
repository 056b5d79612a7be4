/*
 * Gson-mapped entry in a list of joined families. Each field binds to a JSON key through
 * SerializedName, the getters return the stored values as they are, and the setters replace them.
 * The String fields are marked Nullable because Gson leaves them null when a key is missing or
 * null. The primitive fields stay 0 or false in that case.
 */
package chat.meme.inke.family.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import org.jetbrains.annotations.Nullable;

@Keep
public final class JoinFamilyListDTO {
   @SerializedName("card_bgcolor")
   @Nullable
   private String cardBgcolor;
   /**
    * Kept as the raw long the JSON gives; no unit conversion is applied here.
    */
   @SerializedName("expire_time")
   private long expireTime;
   @SerializedName("family_bgcolor")
   @Nullable
   private String familyBgcolor;
   @SerializedName("family_desc")
   @Nullable
   private String familyDesc;
   @SerializedName("family_icon")
   @Nullable
   private String familyIcon;
   @SerializedName("family_name")
   @Nullable
   private String familyName;
   /**
    * The SerializedName key fixes the JSON name, so renaming this is-prefixed field, or its
    * isAutoFee and setAutoFee accessors, does not change parsing.
    */
   @SerializedName("is_auto_fee")
   private boolean isAutoFee;
   @SerializedName("is_dress")
   private boolean isDress;
   /**
    * Unlike the snake_case keys above, these master keys are camelCase and must be spelled exactly
    * masterNick, masterPortrait and masterUid to match the JSON.
    */
   @SerializedName("masterNick")
   @Nullable
   private String masterNick;
   @SerializedName("masterPortrait")
   @Nullable
   private String masterPortrait;
   /**
    * Here masterUid is a String, while FamilyBaseInfo holds master_uid as a long, so comparing the
    * two needs a conversion.
    */
   @SerializedName("masterUid")
   @Nullable
   private String masterUid;
   /**
    * subStatus and userCnt stay 0 when the JSON omits them, so a 0 cannot be told apart from a
    * missing value.
    */
   @SerializedName("subStatus")
   private int subStatus;
   @SerializedName("userCnt")
   private int userCnt;


   @Nullable
   public final String getCardBgcolor() {
      return this.cardBgcolor;
   }

   public final long getExpireTime() {
      return this.expireTime;
   }

   @Nullable
   public final String getFamilyBgcolor() {
      return this.familyBgcolor;
   }

   @Nullable
   public final String getFamilyDesc() {
      return this.familyDesc;
   }

   @Nullable
   public final String getFamilyIcon() {
      return this.familyIcon;
   }

   @Nullable
   public final String getFamilyName() {
      return this.familyName;
   }

   @Nullable
   public final String getMasterNick() {
      return this.masterNick;
   }

   @Nullable
   public final String getMasterPortrait() {
      return this.masterPortrait;
   }

   @Nullable
   public final String getMasterUid() {
      return this.masterUid;
   }

   public final int getSubStatus() {
      return this.subStatus;
   }

   public final int getUserCnt() {
      return this.userCnt;
   }

   public final boolean isAutoFee() {
      return this.isAutoFee;
   }

   public final boolean isDress() {
      return this.isDress;
   }

   public final void setAutoFee(boolean isAutoFee) {
      this.isAutoFee = isAutoFee;
   }

   public final void setCardBgcolor(@Nullable String cardBgcolor) {
      this.cardBgcolor = cardBgcolor;
   }

   public final void setDress(boolean isDress) {
      this.isDress = isDress;
   }

   public final void setExpireTime(long expireTime) {
      this.expireTime = expireTime;
   }

   public final void setFamilyBgcolor(@Nullable String familyBgcolor) {
      this.familyBgcolor = familyBgcolor;
   }

   public final void setFamilyDesc(@Nullable String familyDesc) {
      this.familyDesc = familyDesc;
   }

   public final void setFamilyIcon(@Nullable String familyIcon) {
      this.familyIcon = familyIcon;
   }

   public final void setFamilyName(@Nullable String familyName) {
      this.familyName = familyName;
   }

   public final void setMasterNick(@Nullable String masterNick) {
      this.masterNick = masterNick;
   }

   public final void setMasterPortrait(@Nullable String masterPortrait) {
      this.masterPortrait = masterPortrait;
   }

   public final void setMasterUid(@Nullable String masterUid) {
      this.masterUid = masterUid;
   }

   public final void setSubStatus(int subStatus) {
      this.subStatus = subStatus;
   }

   public final void setUserCnt(int userCnt) {
      this.userCnt = userCnt;
   }
}
