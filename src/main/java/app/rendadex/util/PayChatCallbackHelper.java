/*
 * Four static methods, each taking a paid-chat view callback and possibly a result, all with empty
 * bodies. They never call the callback, so a caller that routes results through them gets no view
 * update, and null arguments have no effect.
 */
package app.rendadex.util;

import chat.meme.inke.im.paid.model.PayChatCheckResp;
import chat.meme.inke.im.paid.model.PayChatConfigResp;
import chat.meme.inke.im.paid.presenter.IPayChatPresenter;

/**
 * Default no-op implementations of the {@link IPayChatPresenter.ViewCallBack} methods.
 * 付费聊天回调默认实现
 */
public final class PayChatCallbackHelper {

    public static void onPayChatChecked(IPayChatPresenter.ViewCallBack callback,
                                        PayChatCheckResp checkResult) {
    }

    public static void onPayChatConfig(IPayChatPresenter.ViewCallBack callback,
                                       PayChatConfigResp config) {
    }

    public static void onPayChatError(IPayChatPresenter.ViewCallBack callback, int code) {
    }

    public static void onPayChatEmpty(IPayChatPresenter.ViewCallBack callback) {
    }
}
