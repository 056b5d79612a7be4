/*
 * Holds integer codes shared by the chat game code: status values 1 to 9 for a game invitation
 * message, two countdown lengths, and codes 0 to 6 that say where a game page view started. Marked
 * @Keep so the build's code shrinker keeps the class and its names.
 */
package chat.meme.inke.game.chat;

import androidx.annotation.Keep;

@Keep public class ImGameConstants {
  public static final int GAME_STATUS_INVITE = 1;//游戏邀约状态
  public static final int GAME_STATUS_CANCEL = 2;//取消邀约
  public static final int GAME_STATUS_REFUSE = 3;//拒绝
  public static final int GAME_STATUS_ACCEPT = 4;//接受
  public static final int GAME_STATUS_TIME_OUT = 5;//游戏邀约超时
  public static final int GAME_STATUS_END = 6;//游戏限时结束
  public static final int GAME_STATUS_RESULT = 7;//游戏结果消息
  public static final int GAME_STATUS_WAIT_START = 8;//等待游戏开始，待准备
  public static final int GAME_STATUS_INVITE_HISTORY = 9;

  public static final int COUNT_DOWN_TIME = 30000;
  public static final int COUNT_DOWN_READY_TIME = 20000;

  public static final int PV_POS_OTHER = 0;//其他
  public static final int PV_POS_TAB_GAME = 1; // 游戏TAB
  public static final int PV_POS_HOME = 2; // 首页
  public static final int PV_POS_CHAT = 3;//聊天
  public static final int PV_POS_NOTIFICATION = 4;//通知栏
  public static final int PV_POS_HOME_RECOMMEND = 5;//首页游戏推荐位
  public static final int PV_POS_MORE_GAME = 6;//更多游戏
}
