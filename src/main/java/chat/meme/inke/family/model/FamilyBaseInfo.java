/*
 * Holds a family's display data (colors, description, icon, name and an id) that Gson fills from
 * JSON keys, plus two membership flags that are set locally through setters. Being Serializable
 * lets the whole object go through Java object serialization.
 */
package chat.meme.inke.family.model;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

@Keep
public class FamilyBaseInfo implements Serializable {

  @SerializedName("card_bgcolor")
  private String cardBgColor;

  @SerializedName("family_bgcolor")
  private String familyBgColor;

  @SerializedName("family_desc")
  private String familyDesc;

  @SerializedName("family_icon")
  private String familyIcon;

  /**
   * Filled from the master_uid JSON key, not from a family id key. The class has no setter for it,
   * so only deserialization gives it a value.
   */
  @SerializedName("master_uid")
  private long familyId;

  @SerializedName("family_name")
  private String familyName;

  /**
   * It has no SerializedName, so Gson matches it by its field name. setJoinCurrentFamily writes it
   * and isCurrentFamilyMember reads it.
   */
  private boolean userFamilyPerson;

  private boolean joinFamily;

  public String getCardBgColor() {
    return cardBgColor;
  }

  public String getFamilyBgColor() {
    return familyBgColor;
  }

  public String getFamilyDesc() {
    return familyDesc;
  }

  public String getFamilyIcon() {
    return familyIcon;
  }

  public long getFamilyId() {
    return familyId;
  }

  public String getFamilyName() {
    return familyName;
  }

  public boolean isCurrentFamilyMember() {
    return userFamilyPerson;
  }

  public boolean isJoinFamily() {
    return joinFamily;
  }

  public void setCardBgColor(String cardBgColor) {
    this.cardBgColor = cardBgColor;
  }

  public void setFamilyBgColor(String familyBgColor) {
    this.familyBgColor = familyBgColor;
  }

  public void setFamilyDesc(String familyDesc) {
    this.familyDesc = familyDesc;
  }

  public void setFamilyIcon(String familyIcon) {
    this.familyIcon = familyIcon;
  }

  public void setFamilyName(String familyName) {
    this.familyName = familyName;
  }

  /**
   * Stores into userFamilyPerson, the flag that isCurrentFamilyMember returns.
   */
  public void setJoinCurrentFamily(boolean isFamilyMember) {
    this.userFamilyPerson = isFamilyMember;
  }

  public void setJoinFamily(boolean joinFamily) {
    this.joinFamily = joinFamily;
  }
}
