/*
 * Single static method whose empty body ignores the listener and the connection flag.
 */
package app.party2;

import chat.meme.inke.live.viewer.PartyCastInvitePresenter;

public final class PartyCastInviteHelper {
    public static void notifyP2pState(PartyCastInvitePresenter.OnP2pPresenterListener presenterListener, boolean connected) {
    }
}
