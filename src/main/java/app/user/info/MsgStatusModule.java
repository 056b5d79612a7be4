/*
 * Adapts the SDK message-status enum to the app's MsgStatusModel. The code, the name and any
 * copies all come from the wrapped enum value, and convertType does nothing.
 */
package app.user.info;

import app.im.model.MsgStatusModel;

import com.netease.nimlib.sdk.msg.constant.MsgStatusEnum;

public class MsgStatusModule extends MsgStatusModel<MsgStatusEnum> {

    @Override
    public int getTypeCode() {
        // A null status reads as STATUS_SUCCESS instead of throwing.
        if (getValue2() == null) {
            return STATUS_SUCCESS;
        }

        return getValue2().getValue();
    }

    public MsgStatusModule(MsgStatusEnum model) {
        super(model);
    }

    @Override
    public MsgStatusEnum convertToCompatModule() {
        return MsgStatusEnum.valueOf(getValue2().name());
    }

    @Override
    public void convertType() {

    }

    @Override
    public MsgStatusModel convertToMeMeModule() {
        return new MsgStatusModule(getValue2());
    }

    @Override
    public String toString() {
        // Prints the code and the enum name, with null for a missing status, for example "0
        // name:null".
        return getTypeCode() + " name:" + (getValue2() == null ? null : getValue2().name());
    }
}
