/*
 * Abstract typed wrapper for a message status. It copies the integer values of the SDK's
 * MsgStatusEnum into constants, so subclass type codes can be compared without the SDK enum, and
 * converts back through IModuleConvert.
 */
package app.im.model;

import chat.meme.inke.im.model.IModuleConvert;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

public abstract class MsgStatusModel<Type> extends TypedModel<Type> implements IModuleConvert<MsgStatusModel, MsgStatusEnum> {
    public static final int STATUS_DRAFT = MsgStatusEnum.draft.getValue();
    public static final int STATUS_SENDING = MsgStatusEnum.sending.getValue();
    public static final int STATUS_SUCCESS = MsgStatusEnum.success.getValue();
    public static final int STATUS_FAIL = MsgStatusEnum.fail.getValue();
    public static final int STATUS_READ = MsgStatusEnum.read.getValue();
    public static int STATUS_UNREAD = MsgStatusEnum.unread.getValue();

    public MsgStatusModel(Type msgStatus) {
        super(msgStatus);
    }

}
