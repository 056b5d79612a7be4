// Part of the NetEase IM stand-in (see com.netease.nimlib.sdk.NIMClient): a request whose answer
// is known when it is made and is handed to its callback on the main thread.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;

public final class Future<T> implements AbortableFuture<T> {
    private final int code;
    private final T result;
    private boolean aborted;

    private Future(int code, T result) {
        this.code = code;
        this.result = result;
    }

    public static <T> Future<T> success(T result) {
        return new Future<>(ResponseCode.RES_SUCCESS, result);
    }

    public static <T> Future<T> failure(int code) {
        return new Future<>(code, null);
    }

    @Override
    public void setCallback(RequestCallback<T> callback) {
        if (callback == null) {
            return;
        }
        NimServer.post(() -> {
            if (aborted) {
                return;
            }
            if (code == ResponseCode.RES_SUCCESS) {
                callback.onSuccess(result);
            } else {
                callback.onFailed(code);
            }
        });
    }

    @Override
    public boolean abort() {
        aborted = true;
        return true;
    }
}
