package chat.meme.inke.im.notification;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * The sender of a notification, stored in its own table (NotifyUserInfoTable) keyed by account.
 */
public class NotifyUserInfo extends BaseModel {
    public String account;
    public String portraitUrl;
    public int gender;
    public String description;
    public String nickName;
    public int level;
    public int performLevel;
}
