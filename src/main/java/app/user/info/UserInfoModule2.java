/*
 * Presents an SDK user record as the app's user info, preferring a UserProfile parsed from the
 * record's extension JSON. getExtensionModel parses that JSON once and caches it. Each getter asks
 * the profile first and otherwise falls back to the record's own account, avatar, name or
 * signature, or to 0 or null. convertToMeMeModule collects the level, name, avatar, gender and id
 * into a UserCard.
 */
package app.user.info;

import android.text.TextUtils;

import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.schema.Gender;
import chat.meme.inke.utils.DateUtils2;
import chat.meme.inke.utils.JsonUtils;

import app.im.model.UserProfile;

import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.Date;

public class UserInfoModule2 extends UserInfoModule<UserProfile, NimUserInfo> {
    /**
     * Cached parse of the extension JSON. While parsing yields null, the next call tries again.
     */
    private UserProfile userProfile;

    @Override
    public long getUserId() {
        long uid = 0;
        // A profile uid of 0 counts as unset, so the account is used instead. Example: profile uid
        // 0 with account "12345" gives 12345. A non-numeric account throws NumberFormatException.
        if (getExtensionModel() != null && getExtensionModel().uid != 0) {
            return getExtensionModel().uid;
        }

        if (getModule() != null) {
            uid = Long.parseLong(getModule().getAccount());
        }
        return uid;
    }

    @Override
    public Date getBirthday() {
        Date date = null;
        if (getExtensionModel() != null) {
            date = DateUtils2.parseDate(getExtensionModel().birthday, "yyyy-MM-dd");
        }
        return date;
    }

    @Override
    public Gender getGender() {
        Gender gender = null;
        if (getExtensionModel() != null) {
            gender = Gender.getGenderFromIndex(getExtensionModel().gender);
        }
        return gender;
    }

    @Override
    public UserCard convertToMeMeModule() {
        UserCard userCard = new UserCard();
        userCard.setLevel(getLevel());
        userCard.setNickName(getName());
        userCard.setPortraitUrl(getAvatar());
        Gender gender = getGender();
        // Gender is stored as its enum ordinal and left unset on the card when the profile gives
        // none.
        if (gender != null) {
            userCard.setGender(gender.ordinal());
        }
        userCard.setUid(getUserId());
        return userCard;
    }

    @Override
    public int getLevel() {
        int level = 0;
        if (getExtensionModel() != null) {
            level = getExtensionModel().level;
        }
        return level;
    }

    @Override
    public String getAvatar() {
        String avatar;
        // When a profile is present its portraitUrl is used even if null. Without a profile,
        // getModule must be non-null; the same holds for getName and getSignature.
        if (getExtensionModel() != null) {
            avatar = getExtensionModel().portraitUrl;
        } else {
            avatar = getModule().getAvatar();
        }
        return avatar;
    }

    @Override
    public String getName() {
        String name;
        if (getExtensionModel() != null) {
            name = getExtensionModel().nickName;
        } else {
            name = getModule().getName();
        }
        return name;
    }

    @Override
    public String getSignature() {
        String signature;
        if (getExtensionModel() != null) {
            signature = getExtensionModel().description;
        } else {
            signature = getModule().getSignature();
        }
        return signature;
    }

    @Override
    public int getPerformLevel() {
        int performLevel = 0;
        if (getExtensionModel() != null) {
            performLevel = getExtensionModel().performLevel;
        }
        return performLevel;
    }

    @Override
    public int getExtraLevel() {
        int userRole = 0;
        if (getExtensionModel() != null) {
           // The extra level is the profile's userRole.
           userRole = getExtensionModel().userRole;
        }
        return userRole;
    }

    @Override
    public int isAdmin() {
        int isAdmin = 0;
        if (getExtensionModel() != null) {
            isAdmin = getExtensionModel().isAdmin;
        }
        return isAdmin;
    }

    public UserProfile getExtensionModel() {
        // Parses only when nothing is cached and the JSON is non-empty. A record without an
        // extension gives null, and every profile-based getter then falls back.
        if (userProfile == null && !TextUtils.isEmpty(getExtensionJson())) {
            userProfile = JsonUtils.fromJsonString(getExtensionJson(), UserProfile.class);
        }
        return userProfile;
    }

    public String getExtensionJson() {
        // A missing record gives "", which makes getExtensionModel skip parsing.
        if (getModule() == null) {
            return "";
        }
        return getModule().getExtension();
    }

    public UserInfoModule2(NimUserInfo userInfo) {
        super(userInfo);
    }

    /**
     * Hands back the wrapped SDK record from getModule.
     */
    @Override
    public NimUserInfo convertToCompatModule() {
        return getModule();
    }
}
