/*
 * One static helper that ignores its presenter, flags and listener and returns a null
 * Subscription, so no refresh callback ever fires.
 */
package app.groupchat.notify;

import chat.meme.inke.groupchat.presenter.listener.ITokenPresenter;

import rx.Subscription;

/**
 * ITokenPresenter 默认方法的空实现
 */
public final class TokenRefreshHelper {

    public static Subscription refreshToken(ITokenPresenter presenter, boolean saas, boolean fromLogin, long finalEnd, ITokenPresenter.OnTokenRefreshListener listener) {
        return null;
    }
}
