/*
 * Offers static entry points for red pack requests on an IRedPackPresenter: sending with an amount
 * and count, sending with a type, grabbing, querying by room and pack id, and registering a
 * callback. Every body is empty, so no call reaches the presenter.
 */
package app.live.redpack;

import chat.meme.inke.live.red_pack.IRedPackPresenter;

/**
 * Empty handlers for red pack presenter requests.
 */
public final class RedPackRequests {

    public static void sendRedPack(IRedPackPresenter presenter, String message, long roomId, long amount, int count) {
    }

    public static void sendRedPackGrab(IRedPackPresenter presenter, long roomId, long redPackId, int type, int count, int flag) {
    }

    public static void sendRedPackWithCount(IRedPackPresenter presenter, String message, long roomId, long amount, int count, int type) {
    }

    public static void registerCallback(IRedPackPresenter presenter, IRedPackPresenter.CallBackRedPack callback) {
    }

    public static void queryRedPack(IRedPackPresenter presenter, long roomId, long redPackId) {
    }

}
