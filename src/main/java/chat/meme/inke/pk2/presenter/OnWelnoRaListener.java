/*
 * Declares refuse, accept, cancel and welnoRa actions, each keyed by room id, user id and match
 * id, plus welnoRaList for a room. Results reach the OnCallBack registered through setOnCallBack.
 * Only onCallBackInviteResult must be implemented there, because the list method has an empty
 * default.
 */
package chat.meme.inke.pk2.presenter;

import chat.meme.inke.bean.response.CodeFpnnResponse;
import chat.meme.inke.pk2.heart.model.WelnoRaRsp;

import java.util.List;

public interface OnWelnoRaListener {

    void heartRefuse(long roomId, long uid, long matchId);

    void heartAccept(long roomId, long uid, long matchId);

    void heartCancel(long roomId, long uid, long matchId);

    void welnoRa(long roomId, long uid, long matchId);

    void welnoRaList(long roomId);


    interface OnCallBack{
        void onCallBackInviteResult(CodeFpnnResponse reporterStatusResponse, String action);

        default void onCallBackInviteList(List<WelnoRaRsp.WelnoRaListData> data) {}
    }

    void setOnCallBack(OnWelnoRaListener.OnCallBack callBack);
}
