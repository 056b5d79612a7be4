// Stand-in for NetEase IM's AbortableFuture (see NIMClient): a pending request that can be dropped.
package com.netease.nimlib.sdk;

public interface AbortableFuture<T> extends InvocationFuture<T> {
    boolean abort();
}
