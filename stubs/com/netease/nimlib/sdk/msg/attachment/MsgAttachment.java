// Stand-in for NetEase IM's MsgAttachment (see NIMClient): the content of a non-text message.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    String toJson(boolean send);
}
