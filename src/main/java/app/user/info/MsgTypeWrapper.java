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
        return getModule() == null ? TYPE_UNDEF : getModule().getValue();
    }

    @Override
    public MsgTypeEnum convertToCompatModule() {
        return MsgTypeEnum.valueOf(getModule().name());
    }

    @Override
    public MsgTypeModel convertToMeMeModule() {
        return new MsgTypeWrapper(getModule());
    }

    @Override
    public String toString() {
        return getTypeCode() + " name:" + getModule().name();
    }
}
