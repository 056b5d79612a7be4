/*
 * Contract for a reserved-PK presenter: the screen registers an OnReservePkCallBack, then calls
 * startPk or stopPk and hears the results through it. Each callback has an empty default, so a
 * listener overrides only what it needs.
 */
package chat.meme.inke.pk.reserve;

import chat.meme.inke.pk.proto.StartPKResp;

/**
 * Starts and stops the PK that two anchors reserved.
 */
public interface IReservePkPresenter {

    interface OnReservePkCallBack {
        default void callBackStartPk(StartPKResp startPKResp) {
        }

        default void callBackReservePk(boolean isSuccess) {
        }

        default void callBackStopPk() {
        }

        default void callBaseReservePkDismiss() {
        }
    }

    void setReserveListener(OnReservePkCallBack callBack);

    void startPk(long oppUid);

    void stopPk();
}
