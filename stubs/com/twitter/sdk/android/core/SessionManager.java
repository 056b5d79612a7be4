// Stand-in for Twitter Kit (com.twitter.sdk.android.core, not served; sign-in service): plain
// stand-in that lets the code run. Nobody is ever signed in.
package com.twitter.sdk.android.core;

public class SessionManager<T> {

    /** Always null: no session is ever opened. */
    public T getActiveSession() {
        return null;
    }
}
