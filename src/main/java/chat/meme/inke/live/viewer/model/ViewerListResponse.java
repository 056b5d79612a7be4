/*
 * Holds a parsed viewer-list reply: the viewer entries plus a total count, each entry exposed
 * through UserInfoInterface. ViewerUserInfo keeps the raw JSON values and converts them in its
 * getters; gender becomes a Gender, and the int uid and level are widened to long.
 */
package chat.meme.inke.live.viewer.model;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.schema.Gender;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

import user.UserInfoHelper;

public class ViewerListResponse extends CodeFpnnResponse {
  @Expose
  @SerializedName("list")
  private List<ViewerUserInfo> viewerList;

  @SerializedName("totalCount")
  private int totalCount;

  public List<ViewerUserInfo> getViewerList() {
    return viewerList;
  }

  public int getViewerTotalCount() {
    return totalCount;
  }

  static public class ViewerUserInfo implements UserInfoInterface {
    /**
     * Parsed as int, while getUid widens it to the interface's long.
     */
    @Expose
    @SerializedName("uid")
    private int uid;

    @Expose
    @SerializedName("nick")
    private String nickName;

    @Expose
    @SerializedName("portrait")
    private String portraitUrl;

    @Expose
    @SerializedName("level")
    private int level;

    @Expose
    @SerializedName("gender")
    private int gender;

    @Expose
    @SerializedName("medalId")
    private int medalId;

    @Expose
    @SerializedName("invisible")
    private int invisible;

    private boolean agent;

    public void setAgent(boolean agent) {
      this.agent = agent;
    }


    @Override
    public String getDescription() {
      // No description is parsed for viewers, so this is always the empty string.
      return "";
    }

    @Override
    public Gender getGender() {
      // Maps the raw int index to the Gender enum on every call instead of storing an enum.
      return Gender.getGenderFromIndex(gender);
    }

    @Override
    public int getInvisible() {
      return invisible;
    }

    @Override
    public long getLevel() {
      return level;
    }

    @Override
    public List<Integer> getMePetDress() {
      // This and the other two UserInfoHelper getters below read nothing parsed here; each result
      // is computed by UserInfoHelper from this object at call time.
      return UserInfoHelper.getBadges(this);
    }

    @Override
    public int getMedalId() {
      return medalId;
    }

    @Override
    public String getNickName() {
      return nickName;
    }

    @Override
    public String getPortraitUrl() {
      return portraitUrl;
    }

    @Override
    public long getUid() {
      return uid;
    }

    @Override
    public boolean isAgent() {
      return agent;
    }

    @Override
    public boolean isAllowPush() {
      return UserInfoHelper.isFollowing(this);
    }

    @Override
    public boolean isWithMePet() {
      return UserInfoHelper.isBlocked(this);
    }
  }
}
