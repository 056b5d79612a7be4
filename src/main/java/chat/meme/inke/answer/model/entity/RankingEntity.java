/*
 * Ranking data made of a list of UserInfoDTO rows plus a separate userInfo of the same type. Each
 * row carries identity strings, int flags and level, an int rank and a long score. Both list and
 * userInfo are null when their keys are absent, and the getters hand back the stored objects
 * directly.
 */
package chat.meme.inke.answer.model.entity;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class RankingEntity {

     /**
      * Used both for list elements and for userInfo, so changing its keys affects both places.
      */
     @Keep
     public static class UserInfoDTO {

          @SerializedName("avatar")
          private String avatar;
          @SerializedName("followed")
          private int followed;
          @SerializedName("gender")
          private int gender;
          /**
           * invisible and followed are ints kept as received; no boolean conversion happens here,
           * so callers compare them to numbers.
           */
          @SerializedName("invisible")
          private int invisible;
          @SerializedName("level")
          private int level;
          @SerializedName("name")
          private String name;
          @SerializedName("nick")
          private String nick;
          /**
           * rank is kept exactly as sent; nothing here derives it from score or from the element's
           * position in list, so the two can disagree.
           */
          @SerializedName("rank")
          private int rank;
          @SerializedName("score")
          private long score;
          @SerializedName("uid")
          private long uid;

          public String getAvatar() {
               return avatar;
          }

          public int getFollowed() {
               return followed;
          }

          public int getGender() {
               return gender;
          }

          public int getInvisible() {
               return invisible;
          }

          public int getLevel() {
               return level;
          }

          public String getName() {
               return name;
          }

          public String getNick() {
               return nick;
          }

          public int getRank() {
               return rank;
          }

          public long getScore() {
               return score;
          }

          public long getUid() {
               return uid;
          }

          public void setAvatar(String avatar) {
               this.avatar = avatar;
          }

          public void setFollowed(int followed) {
               this.followed = followed;
          }

          public void setGender(int gender) {
               this.gender = gender;
          }

          public void setInvisible(int invisible) {
               this.invisible = invisible;
          }

          public void setLevel(int level) {
               this.level = level;
          }

          public void setName(String name) {
               this.name = name;
          }

          public void setNick(String nick) {
               this.nick = nick;
          }

          public void setRank(int rank) {
               this.rank = rank;
          }

          public void setScore(long score) {
               this.score = score;
          }

          public void setUid(long uid) {
               this.uid = uid;
          }
     }



    /**
     * Element order is the order of the JSON array; no sorting happens here.
     */
    @SerializedName("list")
    private List<UserInfoDTO> list;

    /**
     * Nothing here checks whether this entry also appears in list.
     */
    @SerializedName("userInfo")
    private UserInfoDTO userInfo;

    public List<UserInfoDTO> getList() {
        return list;
    }

    public UserInfoDTO getUserInfo() {
        return userInfo;
    }

    public void setList(List<UserInfoDTO> list) {
        this.list = list;
    }

    public void setUserInfo(UserInfoDTO userInfo) {
        this.userInfo = userInfo;
    }
}
