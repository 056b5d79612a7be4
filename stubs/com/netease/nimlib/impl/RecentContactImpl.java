// Part of the NetEase IM stand-in (see com.netease.nimlib.sdk.NIMClient): one conversation of an
// account's session list, following its last message.
package com.netease.nimlib.impl;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

final class RecentContactImpl implements RecentContact {
    final String contactId;
    final SessionTypeEnum sessionType;
    MessageImpl last;
    int unreadCount;
    /** The status the app set on the conversation, until its next message. */
    MsgStatusEnum msgStatus;

    RecentContactImpl(String contactId, SessionTypeEnum sessionType) {
        this.contactId = contactId;
        this.sessionType = sessionType;
    }

    @Override
    public String getContactId() {
        return contactId;
    }

    @Override
    public SessionTypeEnum getSessionType() {
        return sessionType;
    }

    @Override
    public String getFromAccount() {
        return last.fromAccount;
    }

    @Override
    public String getRecentMessageId() {
        return last.uuid;
    }

    @Override
    public MsgTypeEnum getMsgType() {
        return last.msgType;
    }

    @Override
    public MsgStatusEnum getMsgStatus() {
        return msgStatus != null ? msgStatus : last.status;
    }

    @Override
    public void setMsgStatus(MsgStatusEnum status) {
        msgStatus = status;
    }

    @Override
    public String getContent() {
        return last.content;
    }

    @Override
    public long getTime() {
        return last.time;
    }

    @Override
    public int getUnreadCount() {
        return unreadCount;
    }

    @Override
    public long getTag() {
        // A fixed 0 in this stub, unlike the NetEase SDK, where it returns the tag last set on the
        // conversation with setTag.
        return 0;
    }
}
