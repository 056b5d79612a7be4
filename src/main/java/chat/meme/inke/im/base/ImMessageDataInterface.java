/*
 * Declares the data side of an IM chat. It covers loading the first and further history pages;
 * sending normal, offline and poke messages; updating message and game invitation status; and
 * asking for UI refreshes by type. sendMessage, sendOffLineMessage and sendPokeMessage return a
 * boolean.
 */
package chat.meme.inke.im.base;

import chat.meme.inke.game.chat.ImGameMessageModel;

import com.netease.nimlib.sdk.msg.model.IMMessage;

import app.im.model.NimMessageModel;

/**
 * IM消息数据接口
 */
public  interface ImMessageDataInterface {
    void requestFirstDatas();
    void requestMoreDatas(Object data);
    boolean sendMessage(Object data, int second, ImCallback<Object> callback);
    boolean sendOffLineMessage(Object data,String chatRoomId);
    void updateIMMessageStatus(IMMessage data);
    void sendUIHandleMessage(int type);
    void sendGameRecommendMessage(IMMessage data,long time);
    void updateOppInviteGameMessage(IMMessage message);
    void updateOppInviteGameMessage(String id,final boolean isTimeout);
    void updateGameStatus(ImGameMessageModel model,NimMessageModel nimMessageModel);
    boolean sendPokeMessage(Object data, String ext);
    boolean isInLiveRoom();
}
