/*
 * Declares the operations a live room screen offers its collaborators. These include showing or
 * hiding the gift panel and gift sender info, reading the caster uid and the room's modes
 * (portrait, game, normal or PK), and opening dialogs. It only declares methods; implementations
 * decide the behaviour.
 */
package chat.meme.inke.activity;

import chat.meme.inke.bean.response.UserLiteInfo;

import api.GiftSenderInfo;

public interface LiveShowInterface {

    void showGiftPanel(boolean show);

    void showGiftPanel(boolean show, boolean stayBroadCast);

    long getLiveUid();

    boolean isCast();// 判断是否自己作为主播

    void hideInputMethod();

    void showSenderInfo(GiftSenderInfo senderInfo);

    void hideSenderInfo();

    void doManageUser(UserLiteInfo userLiteInfo);

    /**
     * 弹出邀请心动框
     */
    void showInviteHeartBeatDialog();

    /**
     * 显示动态表情魔术贴
     */
    void showFaceUnityMagicSticker();

    void setGoneSuggestBizLayer();

    @Deprecated
    void showPokeBackDialog();

    /**
     * 是否竖屏
     */
    boolean isPortraitMode();

    /**
     * 是否是游戏模式
     * @return boolean
     */
    boolean isLudoPlaying();

    /**
     * 判断是否含有游戏弹层
     * @return boolean
     */
    boolean isInRoomGameVisible();

    boolean checkIsNeedHideOpera();

    boolean isNormalRoom();

    boolean isNormalOrPkRoom();

    void showHeartBeatParentDialog();
}
