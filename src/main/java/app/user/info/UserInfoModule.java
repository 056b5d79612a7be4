/*
 * Abstract user-info base whose subclasses supply the level, admin and profile getters. toString
 * renders those values as a JSON object string, and both conversion methods return null.
 * ImMessageWrapper reads isAdmin from an instance passed through setStatusCallback and treats 1 as
 * admin.
 */
package app.user.info;

import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.im.model.IModuleConvert;

import app.im.model.UserInfoModel;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class UserInfoModule<EXTENSION, MODULE> extends UserInfoModel<EXTENSION, MODULE>
        implements IModuleConvert<UserCard, NimUserInfo> {

    public UserInfoModule(MODULE module) {
        super(module);
    }

    @Override
    public String toString() {
        JSONObject json = new JSONObject();
        // A JSONException stops at the failing key, but the keys written before it still appear in
        // the returned string; getExtraLevel is not included.
        try {
            json.put("uid", getUserId());
            json.put("nickname", getName());
            json.put("portraitUrl", getAvatar());
            json.put("level", getLevel());
            json.put("perform_level", getPerformLevel());
            json.put("gender", getGender());
            json.put("description", getSignature());
            json.put("birthday", getBirthday());
            json.put("isAdmin", isAdmin());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public abstract int getLevel();

    public abstract int getPerformLevel();

    public abstract int getExtraLevel();

    /**
     * Returns an int, not a boolean; ImMessageWrapper compares it with 1.
     */
    public abstract int isAdmin();

    @Override
    public NimUserInfo convertToCompatModule() {
        return null;
    }

    @Override
    public UserCard convertToMeMeModule() {
        return null;
    }
}
