// Stand-in for NetEase IM's RequestCallback (see NIMClient): the answer to one request.
package com.netease.nimlib.sdk;

public interface RequestCallback<T> {
    void onSuccess(T result);

    void onFailed(int code);

    void onException(Throwable exception);
}
