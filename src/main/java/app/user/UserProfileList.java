/*
 * Gson wrapper for a batch profile response. getList returns the array under the list key, or null
 * when the key is absent.
 */
package app.user;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * 批量获取用户profiles 返回结果
 */
public class UserProfileList {

  @SerializedName("list") private ArrayList<UserProfile> list;

  public ArrayList<UserProfile> getList() {
    return list;
  }


}
