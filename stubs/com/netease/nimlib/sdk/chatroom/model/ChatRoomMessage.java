// Stand-in for NetEase IM's ChatRoomMessage (see NIMClient): a message of a chat room.
package com.netease.nimlib.sdk.chatroom.model;

import com.netease.nimlib.sdk.msg.model.IMMessage;

public interface ChatRoomMessage extends IMMessage {
    /** The attachment as the JSON it travels in. */
    String getAttachStr();
}
