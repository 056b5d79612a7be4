// Stand-in for NetEase IM's MsgAttachmentParser (see NIMClient): turns a custom attachment's
// JSON back into its object.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
