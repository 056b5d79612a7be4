// Stand-in for Twitter Kit (com.twitter.sdk.android.core, not served; sign-in service): plain
// stand-in that lets the code run. Nobody is ever signed in.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
