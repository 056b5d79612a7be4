/*
 * Declares what a live-room screen exposes to helper code: state queries (picture-in-picture, gift
 * panel, caster, current stream URL, start time), UI actions such as clearing PK views or showing
 * the guard dialog, stream playback and release, and sending RTM messages. focusOnSpecificGift has
 * two overloads, one taking an extra guardian flag.
 */
package chat.meme.inke.live;

import chat.meme.inke.bean.response.UserInfo;
import chat.meme.inke.bean.response.UserLiteInfo;
import chat.meme.inke.rtm.RTMMessage;
import chat.meme.mediaplayer.IMeLivePlayer;

import app.model.StringLongPair;

/**
 * 直播界面抽取的一些常用方法和获取参数的方法
 */
public interface LiveRoomCommunication {
    @Deprecated
    boolean isInOperateRoomTypes(int roomType);

    boolean isUserEnterPipMode();

    boolean isGiftPanelShown();

    void clearPKUI();

    String getCasterName();

    boolean isSlideScreen();

    UserLiteInfo getCastUserInfo();

    void setBottomButtons(boolean showHiddenView);

    void updateShareAwardEnable(boolean enable);

    void exitLive();

    void openFinishView();

    boolean isZegoRtc();

    void showSuggestList();

    void focusOnSpecificGift(long recordId);

    void showGuardDialog();

    void focusOnSpecificGift(long recordId, boolean isGuardianBuy);

    void showBroadcastMessage(CharSequence spannable);

    boolean isFromPipMode();
    void pauseVideoPlayer();

    String getCurStreamUrl();

    void closeCastLive();

    void playStream(String url, boolean forceUseUdp, boolean needPause);

    void releaseManager();

    void releaseVideoPlayer();

    /**
     * timeDirection is passed through as given; its meaning is set by the implementing screen.
     */
    void sendMessageHelper(RTMMessage msg, byte timeDirection);

    /**
     * Returns the message it built from info and text so the caller can use it after sending.
     */
    RTMMessage sendGroupMessage(UserInfo info, String text, byte timeDirection,  StringLongPair messageId);

    IMeLivePlayer getMeLivePlayer();

    long getStartTime();
}
