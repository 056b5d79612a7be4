/*
 * Abstract user info wrapper around an SDK-specific module, exposing id, avatar, name, gender,
 * signature and birthday as abstract accessors.
 */
package app.im.model;

import chat.meme.inke.schema.Gender;

import java.util.Date;

/**
 * 用户信息
 */
public abstract class UserInfoModel<EXTENSION, MODULE> extends ModuleHolder<MODULE> {

    public UserInfoModel(MODULE module) {
        super(module);
    }
    public abstract long getUserId();
    public abstract String getAvatar();
    public abstract String getName();
    public abstract Gender getGender();
    public abstract String getSignature();
    public abstract Date getBirthday();
}
