/*
 * Groups static heart-invite operations around an OnWelnoRaListener presenter: a request that
 * reports back through an OnCallBack, plus send, accept, reject, cancel and timeout steps
 * addressed by ids.
 */
package app.pk;

import chat.meme.inke.pk2.presenter.OnWelnoRaListener;

/**
 * Static heart-invite actions. cancelWelnoRa takes only roomId; the others also take pid and
 * fId.
 */
public final class WelnoRaActions {

    public static void requestWelnoRa(OnWelnoRaListener presenter, OnWelnoRaListener.OnCallBack callBack) {
    }

    public static void sendWelnoRa(OnWelnoRaListener presenter, long pid, long fId, long roomId) {
    }

    public static void acceptWelnoRa(OnWelnoRaListener presenter, long pid, long fId, long roomId) {
    }

    public static void rejectWelnoRa(OnWelnoRaListener presenter, long pid, long fId, long roomId) {
    }

    public static void cancelWelnoRa(OnWelnoRaListener presenter, long roomId) {
    }

    public static void welnoRaTimeout(OnWelnoRaListener presenter, long pid, long fId, long roomId) {
    }
}
