/*
 * Declares the paid-chat presenter contract: each request takes a ViewCallBack, and the result
 * comes back through one of its four methods, with callBackError carrying a numeric code on
 * failure.
 */
package chat.meme.inke.im.paid.presenter;

import chat.meme.inke.im.paid.model.PayChatCheckReq;
import chat.meme.inke.im.paid.model.PayChatCheckResp;
import chat.meme.inke.im.paid.model.PayChatConfigResp;

public interface IPayChatPresenter {
    interface ViewCallBack {
        void callBackError(int code);

        void callBackConfig(PayChatConfigResp payChatConfigResp);

        void callBackLike();

        void callBackCheck(PayChatCheckResp payChatCheckResp);
    }

    void getPayChatConfig(ViewCallBack viewCallBack);

    void getOtherPayChatConfig(long userId, ViewCallBack viewCallBack);


    void readPayChat(long sendUid, long receiveUid, String sessionLocalId, ViewCallBack viewCallBack);

    void likeCommunity(long momentId, long uid, ViewCallBack viewCallBack);

    void modifyPayChatConfig(boolean isEnable, int vipFreeCount, int ordinaryFreeCount, ViewCallBack callBack);

    /**
     * Takes the check fields loosely, with optional trailing integers in extra; the overload below
     * takes a PayChatCheckReq that is already built.
     */
    void checkPayChat(final int type,
                      final long targetUid, final String msg, ViewCallBack callBack, int... extra);

    void checkPayChat(final PayChatCheckReq payChatCheckReq, ViewCallBack callBack);


}
