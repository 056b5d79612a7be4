// Stand-in for NetEase IM's CustomMessageConfig (see NIMClient): what a message counts toward.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public class CustomMessageConfig implements Serializable {
    /** Whether the message adds to the receiver's unread count. */
    public boolean enableUnreadCount = true;
    /** Whether a push notification is sent for it. */
    public boolean enablePush = true;
}
