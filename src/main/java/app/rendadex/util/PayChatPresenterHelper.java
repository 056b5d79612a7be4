/*
 * Seven static methods that mirror paid-chat presenter operations, each taking the presenter,
 * request values and a view callback, all with empty bodies. None sends anything or invokes the
 * presenter or the callback. A caller waiting for a callback after one of these calls never
 * receives one.
 */
package app.rendadex.util;

import chat.meme.inke.im.paid.model.PayChatCheckReq;
import chat.meme.inke.im.paid.presenter.IPayChatPresenter;

/**
 * Default no-op implementations of the {@link IPayChatPresenter} methods.
 * 付费聊天 Presenter 默认实现
 */
public final class PayChatPresenterHelper {

    public static void checkPayChat(IPayChatPresenter presenter, PayChatCheckReq req,
                                    IPayChatPresenter.ViewCallBack callback) {
    }

    public static void sendPayChatGift(IPayChatPresenter presenter, long anchorUid, long giftId,
                                       String text, IPayChatPresenter.ViewCallBack callback) {
    }

    public static void getPayChatConfig(IPayChatPresenter presenter, IPayChatPresenter.ViewCallBack callback) {
    }

    public static void queryPayChatState(IPayChatPresenter presenter, long anchorUid,
                                         IPayChatPresenter.ViewCallBack callback) {
    }

    public static void queryPayChatPrice(IPayChatPresenter presenter, long anchorUid, long price,
                                         IPayChatPresenter.ViewCallBack callback) {
    }

    /**
     * The varargs flags parameter accepts zero or more ints and is ignored like every other
     * argument.
     */
    public static void sendPayChatMessage(IPayChatPresenter presenter, int uid, long data,
                                          String message, IPayChatPresenter.ViewCallBack callback, int... flags) {
    }

    public static void setPayChatEnabled(IPayChatPresenter presenter, boolean enabled, int price,
                                         int freeMsg, IPayChatPresenter.ViewCallBack callback) {
    }
}
