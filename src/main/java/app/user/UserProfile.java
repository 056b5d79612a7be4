/*
 * Gson and Parcelable model of a user profile. It adds status, birthday, level, certification and
 * cover fields to P2PChatPriceInfo, and reports the cover as the avatar.
 */
package app.user;

import android.os.Parcel;
import android.os.Parcelable;

import chat.meme.inke.p2pchat.model.P2PChatPriceInfo;

import com.google.gson.annotations.SerializedName;

/**
 * 用户信息 profiles json
 */
public class UserProfile  extends P2PChatPriceInfo {
  @SerializedName("status") private int status;
  @SerializedName("birthday") private String birthday;
  @SerializedName("level") private String level;
  @SerializedName("certified") private int certified;
  @SerializedName("cover") private String cover2;
  public static final Parcelable.Creator<UserProfile> CREATOR = new Parcelable.Creator<UserProfile>() {
    @Override
    public UserProfile createFromParcel(Parcel in) {
      return new UserProfile(in);
    }

    @Override
    public UserProfile[] newArray(int size) {
      return new UserProfile[size];
    }
  };

  /**
   * Returns the JSON cover field, so code that reads getAvatar through the parent type gets the
   * cover.
   */
  @Override
  public String getAvatar() {
    return cover2;
  }


  /**
   * Writes the parent's fields first, then cover, status, certified, birthday and level. The
   * Parcel constructor must read in this exact order, or values shift into the wrong fields.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
    dest.writeString(cover2);
    dest.writeInt(status);
    dest.writeInt(certified);
    dest.writeString(birthday);
    dest.writeString(level);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  protected UserProfile(Parcel in) {
    super(in);
    cover2 = in.readString();
    status = in.readInt();
    certified = in.readInt();
    birthday = in.readString();
    level = in.readString();
  }


  public UserProfile() {
  }

  public String getBirthday() {
    return birthday;
  }

  public int getStatus() {
    return status;
  }


  public String getCover(){
    return this.cover2;
  }
}
