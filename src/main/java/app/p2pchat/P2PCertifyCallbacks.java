/*
 * A single static hook that takes a certify listener; its body is empty.
 */
package app.p2pchat;

import chat.meme.inke.p2pchat.presenter.P2PCertifyPresenter;

public final class P2PCertifyCallbacks {

    public static void registerCertifyListener(P2PCertifyPresenter.OnP2pCertifyListener listener) {}
}
