/*
 * Static wrappers for configuring and driving a reserve-PK presenter: setting the callback and
 * timeout, reserving, and stopping. Each method body is empty, so the presenter and the other
 * arguments are never used.
 */
package pk;

import chat.meme.inke.pk.reserve.IReservePkPresenter;

public final class ReservePkPresenterHelper {


    public static void setReserveCallback(IReservePkPresenter reservePkPresenter, IReservePkPresenter.OnReservePkCallBack callBack) {
    }

    public static void setReserveTimeout(IReservePkPresenter reservePkPresenter, long timeoutInMillis) {
    }

    public static void reservePk(IReservePkPresenter reservePkPresenter, boolean successFlag, long pkShowId, long requestId) {
    }

    public static void stopReserve(IReservePkPresenter reservePkPresenter) {
    }
}
