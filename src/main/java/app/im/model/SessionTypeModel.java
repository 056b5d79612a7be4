/*
 * Abstract typed wrapper for a session type. Its constants copy the integer values of
 * SessionTypeEnum, and IModuleConvert links it back to that enum.
 */
package app.im.model;

import chat.meme.inke.im.model.IModuleConvert;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public abstract class SessionTypeModel<Type> extends TypedModel<Type>  implements IModuleConvert<SessionTypeModel, SessionTypeEnum> {
    public static int SESSION_TYPE_NONE = SessionTypeEnum.None.getValue();
    public static int SESSION_TYPE_P2P = SessionTypeEnum.P2P.getValue();
    public static int SESSION_TYPE_TEAM = SessionTypeEnum.Team.getValue();
    public static int SESSION_TYPE_SYSTEM = SessionTypeEnum.System.getValue();
    public static int SESSION_TYPE_CHAT_ROOM = SessionTypeEnum.ChatRoom.getValue();

    public SessionTypeModel(Type sessionTypeEnum) {
        super(sessionTypeEnum);
    }

}
