// Stand-in for Twitter Kit (com.twitter.sdk.android.core, not served; sign-in service): plain
// stand-in that lets the code run. Nobody is ever signed in.
package com.twitter.sdk.android.core;

public final class TwitterCore {
    private static final TwitterCore INSTANCE = new TwitterCore();
    private final SessionManager<TwitterSession> sessionManager = new SessionManager<>();

    /** Throws IllegalStateException before Twitter.initialize. */
    public static TwitterCore getInstance() {
        Twitter.getInstance();
        return INSTANCE;
    }

    public SessionManager<TwitterSession> getSessionManager() {
        return sessionManager;
    }

    private TwitterCore() {
    }
}
