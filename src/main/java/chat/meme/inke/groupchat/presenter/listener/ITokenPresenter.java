/*
 * Contract that TokenPresenter implements: two requestNewToken overloads return a Subscription the
 * caller can cancel and deliver tokens through OnTokenRefreshListener.
 */
package chat.meme.inke.groupchat.presenter.listener;

import rx.Subscription;

public interface ITokenPresenter {
    Subscription requestNewToken(boolean anchor, boolean isAgora, long userID, final OnTokenRefreshListener onTokenRefreshListener);
    Subscription requestNewToken(boolean anchor, long userID, final OnTokenRefreshListener onTokenRefreshListener);

    interface OnTokenRefreshListener {
        void onRefreshAgoraToken(String agoraToken);
    }
}
