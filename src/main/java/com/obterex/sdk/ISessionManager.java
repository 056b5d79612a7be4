package com.obterex.sdk;

public interface ISessionManager {
    /**
     * return the current reusable session id
     */
    String getSessionId();

    /**
     * return user id
     */
    String getUserId();

    /**
     * Notify session manager user id is changed
     */
    void onUserIdChanged(String newUserId);

    /**
     * Registered listeners get session start and end events through SessionStatusChangeListener.
     */
    void registerListener(SessionStatusChangeListener listener);
}
