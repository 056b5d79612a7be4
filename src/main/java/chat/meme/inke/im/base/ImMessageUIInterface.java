/*
 * Declares the UI side of an IM chat. It handles own sent messages, new and history batches,
 * status and attachment progress changes, check failures, deletions and game result updates.
 * onDeleteRevokeMessage is the only method that returns a model.
 */
package chat.meme.inke.im.base;

import com.netease.nimlib.sdk.msg.model.AttachmentProgress;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

import app.im.model.NimMessageModel;

/**
 * IM消息UI接口
 */
public interface ImMessageUIInterface {
    void sendMyMessage(List<NimMessageModel> tempMsgList, boolean send);

    void receiveNewDatas(List<NimMessageModel> newMsgList);

    void receiveHistoryDatas(List<NimMessageModel> tempMsgList,  boolean canShowLoading);

    void beforeSendDataToNIM(IMMessage message);

    void onMessageStatus(IMMessage data);

    void onMsgCheckFailed(IMMessage data);

    void onAttachmentProgressChange(final AttachmentProgress data);

    void deleteMessage(NimMessageModel nimMessageModel);

    void onGameResultMessageUpdate(IMMessage data);

    NimMessageModel onDeleteRevokeMessage(IMMessage data);

    void onStatusChange(NimMessageModel holder);
}
