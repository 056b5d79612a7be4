// Stand-in for NetEase IM's Observer (the served 3.2.0 is not used; see NIMClient): receives the
// events of an observed service on the main thread.
package com.netease.nimlib.sdk;

import java.io.Serializable;

public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
