// Stand-in for the QQ SDK (com.tencent.tauth, not served; sign-in and sharing service): the
// outcome of a QQ sign-in or share. The error type is the app's own app.model2.ErrorInfo.
package com.tencent.tauth;

import app.model2.ErrorInfo;

public interface IUiListener {

    void onComplete(Object response);

    void onError(ErrorInfo errorInfo);

    void onCancel();
}
