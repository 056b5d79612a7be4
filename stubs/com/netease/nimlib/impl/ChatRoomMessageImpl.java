// Part of the NetEase IM stand-in (see com.netease.nimlib.sdk.NIMClient): a room message.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.chatroom.model.ChatRoomMessage;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public final class ChatRoomMessageImpl extends MessageImpl implements ChatRoomMessage {

    public ChatRoomMessageImpl(String roomId, MsgAttachment attachment) {
        super(roomId, SessionTypeEnum.ChatRoom, MsgTypeEnum.custom, null, attachment);
    }

    @Override
    MessageImpl newCopy() {
        return new ChatRoomMessageImpl(null, null);
    }

    @Override
    public String getAttachStr() {
        return attachment == null ? null : attachment.toJson(true);
    }
}
