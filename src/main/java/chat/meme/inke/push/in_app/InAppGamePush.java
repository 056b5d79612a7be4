package chat.meme.inke.push.in_app;

import androidx.annotation.Keep;

import chat.meme.inke.im.floatwindow.GameInvitedUser;

import com.google.gson.annotations.SerializedName;

/**
 * 应用内游戏推送协议
 */
@Keep
public class InAppGamePush {

  /**
   * 游戏id
   */
  @SerializedName("gameId") public String gameId;

  /**
   * 邀请用户信息
   */
  @SerializedName("inviteUser") public GameInvitedUser inviteUser;
}
