/*
 * Carries one nearby user's profile and status fields and turns the int flags into booleans.
 * getItemType always returns 3, which is the item type this model reports through the nearby
 * contract.
 */
package chat.meme.inke.home.nearby.model;

import androidx.annotation.Keep;

import chat.meme.inke.home.nearby.INearbyContract;

@Keep
public class NearbyUser implements INearbyContract.INearbyModel {
  public String      location;
  public String      nickName;
  public String      distance;
  public String      content;
  public String      schema;
  public String      portraitUrl;
  public String      url;
  public int         gender;
  public int         age;
  public int         level;
  public int         call;
  public int         followed;
  public int         emotion;
  public int         userRole;
  public int         online;
  public int         uid;
  public long        streamId;
  public int         lastVisitTime;
  public int         streamType;
  public int         gameFlag; //1是游戏
  public String      gameName;

  @Override
  public int getItemType() {
    return 3;
  }

  /**
   * Like isFollowed and isSaidHi, this is true only for exactly 1, so online values of 0 or 2 both
   * give false.
   */
  public boolean isOnline() {
    return online == 1; // 是否在线
  }

  public boolean isFollowed() {
    return followed == 1; // 是否关注
  }

  public boolean isSaidHi() {
    return call == 1; // 是否打招呼
  }

  /**
   * Any positive streamType counts as live, so both 0 and negative values mean not live.
   */
  public boolean isLive() {
    if(streamType > 0 ) {
      return true;
    }else{
      return false;
    }
  }

  /**
   * Only the exact value 1 counts as a game; a gameFlag of 2, for example, returns false.
   */
  public boolean isGame() {
    if (gameFlag == 1) {
      return true;
    }else {
      return false;
    }
  }
}
