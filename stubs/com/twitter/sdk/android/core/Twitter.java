// Stand-in for Twitter Kit (com.twitter.sdk.android.core, not served; sign-in service): plain
// stand-in that lets the code run. Nobody is ever signed in.
package com.twitter.sdk.android.core;

import android.content.Context;

public final class Twitter {
    private static Twitter instance;

    public static synchronized void initialize(Context context) {
        if (instance == null) {
            instance = new Twitter();
        }
    }

    /** Throws IllegalStateException before initialize. */
    public static synchronized Twitter getInstance() {
        if (instance == null) {
            throw new IllegalStateException("Must initialize Twitter before using getInstance()");
        }
        return instance;
    }

    private Twitter() {
    }
}
