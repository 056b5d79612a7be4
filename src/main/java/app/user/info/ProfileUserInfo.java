/*
 * Adapts a UserProfile to the UserInfoModule getters by reading its fields directly, converting
 * the birthday and gender on the way.
 */
package app.user.info;

import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.schema.Gender;

import app.im.model.UserProfile;

import chat.meme.inke.utils.DateUtils2;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Date;

public class ProfileUserInfo extends UserInfoModule<UserProfile, UserProfile> {

    public ProfileUserInfo(UserProfile profile) {
        super(profile);
    }

    @Override
    public UserCard convertToMeMeModule() {
        // No UserCard is built from a profile; callers get null.
        return null;
    }

    @Override
    public NimUserInfo convertToCompatModule() {
        // Likewise, no NimUserInfo is produced, and callers get null.
        return null;
    }

    @Override
    public long getUserId() {
        return getModule().uid;
    }

    @Override
    public String getAvatar() {
        return getModule().portraitUrl;
    }

    @Override
    public String getName() {
        return getModule().nickName;
    }

    @Override
    public String getSignature() {
        return getModule().description;
    }

    @Override
    public Date getBirthday() {
        // Parses the birthday text with the pattern yyyy-MM-dd, so "1995-04-12" is read as that
        // date.
        return DateUtils2.parseDate(getModule().birthday, "yyyy-MM-dd");
    }

    @Override
    public Gender getGender() {
        // The stored gender index is mapped to a Gender by Gender.getGenderFromIndex.
        return Gender.getGenderFromIndex(getModule().gender);
    }

    @Override
    public int getLevel() {
        return getModule().level;
    }

    @Override
    public int getPerformLevel() {
        return getModule().performLevel;
    }

    @Override
    public int getExtraLevel() {
        // The extra level is taken from the profile's userRole value.
        return getModule().userRole;
    }

    @Override
    public int isAdmin() {
        return getModule().isAdmin;
    }
}
