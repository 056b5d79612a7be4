/*
 * Abstract recent-conversation row that wraps an SDK-specific module and exposes contact, unread
 * count, last message with its status and type, extension and avatar through abstract accessors.
 * Implementing RVModelType lets rows be placed in recycler adapters.
 */
package app.im.model;

import chat.meme.infrastructure.ui.rv.RVModelType;

import java.util.Map;

public abstract class RecentSessionModel<MODULE> extends ModuleHolder<MODULE> implements RVModelType {
    public RecentSessionModel(MODULE module) {
        super(module);
    }

    public abstract long getTime();
    public abstract String getContactId();
    public abstract String getFromAccount();
    public abstract String getFromNick();
    public abstract SessionTypeModel getSessionTypeModel();
    public abstract String getContent();
    public abstract int getUnreadCount();
    public abstract void setUnreadCount(int cnt);
    public abstract String getRecentMessageId();
    public abstract int getStatus();
    public abstract NimMessageModel getLastMessage();
    public abstract MsgStatusModel getLastMessageStatus();
    public abstract MsgTypeModel getLastMessageType();
    public abstract Map<String, Object> getRemoteExtension();
    public abstract int getSessionCategory();

    public abstract String getAvatar();

    public boolean isPinned() {
        // Default is unpinned; subclasses override this to report pinning.
        return false;
    }

}
