/*
 * Abstract typed wrapper for a message type. Each constant holds the integer value of the matching
 * MsgTypeEnum entry, read when the class initializes, so type codes from subclasses can be
 * compared against them; IModuleConvert links the wrapper back to MsgTypeEnum.
 */
package app.im.model;

import chat.meme.inke.im.model.IModuleConvert;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public abstract class MsgTypeModel<Type> extends TypedModel<Type> implements IModuleConvert<MsgTypeModel, MsgTypeEnum> {
    public static final int TYPE_UNDEF = MsgTypeEnum.undef.getValue();
    public static final int TYPE_TEXT = MsgTypeEnum.text.getValue();
    public static final int TYPE_IMAGE = MsgTypeEnum.image.getValue();
    public static final int TYPE_AUDIO = MsgTypeEnum.audio.getValue();
    public static final int TYPE_VIDEO = MsgTypeEnum.video.getValue();
    public static final int TYPE_LOCATION = MsgTypeEnum.location.getValue();
    public static final int TYPE_FILE = MsgTypeEnum.file.getValue();
    public static final int TYPE_AVCHAT = MsgTypeEnum.avchat.getValue();
    public static final int TYPE_NOTIFICATION = MsgTypeEnum.notification.getValue();
    public static final int TYPE_TIP = MsgTypeEnum.tip.getValue(); // 提示消息类型
    public static final int TYPE_ROBOT = MsgTypeEnum.robot.getValue();
    public static final int TYPE_CUSTOM = MsgTypeEnum.custom.getValue();

    public MsgTypeModel(Type msgTypeEnum) {
        super(msgTypeEnum);
    }
}
