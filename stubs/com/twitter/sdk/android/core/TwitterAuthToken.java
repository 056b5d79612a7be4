// Stand-in for Twitter Kit (com.twitter.sdk.android.core, not served; sign-in service): plain
// stand-in that lets the code run. Nobody is ever signed in.
package com.twitter.sdk.android.core;

public class TwitterAuthToken {
    public final String token;
    public final String secret;

    public TwitterAuthToken(String token, String secret) {
        this.token = token;
        this.secret = secret;
    }
}
