/*
 * Adapts the SDK session-type enum to the app's SessionTypeModel. The code, the name and any
 * copies all come from the wrapped enum value, and convertType does nothing.
 */
package app.user.info;

import app.im.model.SessionTypeModel;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

public class SessionTypeModule extends SessionTypeModel<SessionTypeEnum> {
    @Override
    public int getTypeCode() {
        // A null session type reads as SESSION_TYPE_NONE, and toString prints the text "null" in
        // its place.
        if (getValue2() == null) {
            return SESSION_TYPE_NONE;
        }
        return getValue2().getValue();
    }

    public SessionTypeModule(SessionTypeEnum model) {
        super(model);
    }

    @Override
    public SessionTypeEnum convertToCompatModule() {
        return SessionTypeEnum.valueOf(getValue2().name());
    }

    @Override
    public void convertType() {

    }

    @Override
    public SessionTypeModel convertToMeMeModule() {
        return new SessionTypeModule(getValue2());
    }

    @Override
    public String toString() {
        return getTypeCode() + " name:" + (getValue2() == null ? "null" : getValue2().name());
    }
}
