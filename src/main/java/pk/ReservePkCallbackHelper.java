/*
 * Static entry points for reporting reserve-PK outcomes to a callback: the result, a timeout, a
 * cancellation and the PK start. Every method body is empty, so none of them touches the callback
 * or its other arguments.
 */
package pk;

import chat.meme.inke.pk.proto.StartPKResp;
import chat.meme.inke.pk.reserve.IReservePkPresenter;

/**
 * 功能描述: reservepk回调接口的实现
 */

public final class ReservePkCallbackHelper {

    public static void onReserveResult(IReservePkPresenter.OnReservePkCallBack onReservePkCallBack, boolean sucess) {
    }

    public static void onReserveTimeout(IReservePkPresenter.OnReservePkCallBack onReservePkCallBack) {


    }


    public static void onReserveCancelled(IReservePkPresenter.OnReservePkCallBack onReservePkCallBack) {

    }

    public static void onPkStarted(IReservePkPresenter.OnReservePkCallBack onReservePkCallBack, StartPKResp startPKResp) {

    }
}
