// Stand-in for NetEase IM's CustomNotification (see NIMClient): a notification that is delivered
// but not stored, its content a text (JSON in this app) chosen by the sender.
package com.netease.nimlib.sdk.msg.model;

public class CustomNotification {
    private final String sessionId;
    private final String fromAccount;
    private final String content;
    private final long time;

    public CustomNotification(String sessionId, String fromAccount, String content, long time) {
        this.sessionId = sessionId;
        this.fromAccount = fromAccount;
        this.content = content;
        this.time = time;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getFromAccount() {
        return fromAccount;
    }

    public String getContent() {
        return content;
    }

    public long getTime() {
        return time;
    }
}
