// Stand-in for NetEase IM's InvocationFuture (see NIMClient): a pending request whose answer
// goes to the callback set on it.
package com.netease.nimlib.sdk;

public interface InvocationFuture<T> {
    void setCallback(RequestCallback<T> callback);
}
