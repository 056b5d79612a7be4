/*
 * Wraps an SDK MsgTypeEnum for the app's MsgTypeModel, exposing the enum's numeric value as the
 * type code and converting back to the same enum constant.
 */
package app.user.info;

import app.im.model.MsgTypeModel;

import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;

public class MsgTypeWrapper extends MsgTypeModel<MsgTypeEnum> {


    public MsgTypeWrapper(MsgTypeEnum module) {
        super(module);
    }

    @Override
    public void convertType() {

    }

    @Override
    public int getTypeCode() {
        // A null enum gives TYPE_UNDEF.
        return getValue2() == null ? TYPE_UNDEF : getValue2().getValue();
    }

    @Override
    public MsgTypeEnum convertToCompatModule() {
        // valueOf(name) yields the same constant; a null enum throws NullPointerException here.
        return MsgTypeEnum.valueOf(getValue2().name());
    }

    @Override
    public MsgTypeModel convertToMeMeModule() {
        return new MsgTypeWrapper(getValue2());
    }

    @Override
    public String toString() {
        // Produces "<code> name:<enum name>", or TYPE_UNDEF followed by " name:null".
        return getTypeCode() + " name:" + (getValue2() == null ? null : getValue2().name());
    }
}
