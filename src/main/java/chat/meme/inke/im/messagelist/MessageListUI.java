/*
 * UI callbacks for the session list: binding a loaded result, send status, network changes and the
 * unread notification count.
 */
package chat.meme.inke.im.messagelist;

import app.customer.SessionListResult;

import app.im.model.StatusCodeModel;

/**
 * 会话列表UI接口
 */
public interface MessageListUI {
    void bindListUI(SessionListResult sessionListResult);
    void onMessageStatusUpdate(String data, int errorCode);
    void onNetworkStateChange(StatusCodeModel model);
    void onNotificationState(int unReadCount,String sig);
}
