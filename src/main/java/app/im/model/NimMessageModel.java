/*
 * Abstract chat message wrapper around an SDK-specific module. Id, type and status codes, session,
 * timing, direction, read state, revoke state and remote extension are all exposed as abstract
 * accessors, so callers work against one interface. Subclasses supply every accessor, may update
 * the held module through setMessage, and override conversion when needed.
 */
package app.im.model;

import app.user.info.UserInfoModule;

import chat.meme.inke.im.model.IModuleConvert;

import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.Map;

public abstract class NimMessageModel<MODULE> extends ModuleHolder<MODULE> implements IModuleConvert<NimMessageModel, IMMessage> {
    public NimMessageModel(MODULE module) {
        super(module);
    }

    @Override
    public IMMessage convertToCompatModule() {
        return null;
    }

    public abstract String getMessageId();
    public abstract int getMsgTypeValue();
    public abstract int getStatusValue();
    public abstract String getSessionId();
    public abstract long getCreateTime();
    public abstract MsgDirectionEnum getDirect();
    public abstract Object getAttachment2();
    public abstract long getMsgTime();
    public abstract boolean isRead();
    public abstract boolean isOutgoing();
    public abstract void setMessageId(String msgId);

    /**
     * Replaces the held module with the updated one (status or attachment change); true when it
     * was taken.
     */
    public abstract boolean setMessage(MODULE next);

    public abstract boolean matchesAttachment(Object attachment);

    public abstract boolean isRevoked();

    public abstract void setStatusCallback(UserInfoModule statusCallback);

    public abstract Map<String,Object> getRemoteExtension();
}
