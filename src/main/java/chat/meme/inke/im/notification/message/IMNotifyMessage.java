/*
 * Base notification model, parsed from JSON in two passes. The first pass reads operation; the
 * second parses the same text again as the matching subclass. Its user accessors give 0 or an
 * empty string when userInfo is null, and getUserCard builds a card from those accessors. Save and
 * delete are no-ops here, and each subclass chooses which of them to override.
 */
package chat.meme.inke.im.notification.message;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import chat.meme.infrastructure.ui.rv.RVModelType;
import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.im.notification.INotifyMessageStorage;
import chat.meme.inke.im.notification.NotifyUserInfo;
import chat.meme.inke.utils.JsonUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import com.raizlabs.android.dbflow.structure.BaseModel;

public class IMNotifyMessage extends BaseModel implements INotifyMessageStorage, RVModelType {
    public static final String OPERATE_NOBLE_REPORT = "noble_report";
    public static final String OPERATE_NOTIFY = "notify";
    @Deprecated
    public static final String OPERATE_TYPE_CMTY_LIKE = "likeNew";
    public static final String OPERATE_TYPE_COMMENT = "comment";
    public static final String OPERATE_TYPE_FOLLOW = "follow";
    public static final String OPERATE_TYPE_GIFT = "gift";
    public static final String OPERATE_TYPE_LIKE = "like";
    public String fromAccount;
    public String operation;
    public String ownId;
    public boolean readState;
    public long time;
    public NotifyUserInfo userInfo;

    @Retention(RetentionPolicy.SOURCE)
    public @interface IMNotifyType {
    }

    public static IMNotifyMessage convert(String msg) {
        IMNotifyMessage imNotifyMessage = JsonUtils.fromJsonString(msg, IMNotifyMessage.class);
        // A failed parse or an empty operation returns null before any subclass is parsed.
        if (imNotifyMessage == null || TextUtils.isEmpty(imNotifyMessage.operation)) {
            return null;
        }
        Class<? extends IMNotifyMessage> msgClass = null;
        // The isEmpty check above keeps null out of this String switch, which would otherwise
        // throw.
        switch (imNotifyMessage.operation) {
            case OPERATE_TYPE_FOLLOW:
                msgClass = FollowNotifyMessage.class;
                break;
            case OPERATE_NOTIFY:
                msgClass = SimpleNotifyMessage.class;
                break;
            case OPERATE_TYPE_GIFT:
                msgClass = GiftNotifyMessage.class;
                break;
            case OPERATE_TYPE_LIKE:
            // The older likeNew operation maps to the same class as like.
            case OPERATE_TYPE_CMTY_LIKE:
                msgClass = LikeNotifyMessage.class;
                break;
            case OPERATE_TYPE_COMMENT:
                msgClass = CommentNotifyMessage.class;
                break;
            case OPERATE_NOBLE_REPORT:
                msgClass = NobleReportNotifyMessage.class;
                break;
        }
        // The second parse fills the subclass's own fields; for example,
        // {"operation":"gift","count":3} gives a GiftNotifyMessage with count 3. An unknown
        // operation gives null.
        return msgClass != null ? JsonUtils.fromJsonString(msg, msgClass) : null;
    }

    public long getUid() {
        // Long.decode accepts hex and leading-zero octal, so "0x10" gives 16 and "010" gives 8.
        // A null, non-numeric or out-of-long-range account throws.
        return this.userInfo == null ? 0 : Long.decode(this.userInfo.account).longValue();
    }

    public String getPortrait() {
        // The empty string is returned only when userInfo is null; a null portraitUrl is passed
        // through as null.
        return this.userInfo == null ? "" : this.userInfo.portraitUrl;
    }

    public int getGender() {
        return this.userInfo == null ? 0 : this.userInfo.gender;
    }

    public String getDesc() {
        return this.userInfo == null ? "" : this.userInfo.description;
    }

    public String getName() {
        String emptyName = "";
        if (this.userInfo == null) {
            return emptyName;
        }
        // Unlike the other accessors, a null nickname also becomes the empty string.
        return this.userInfo.nickName == null ? emptyName : this.userInfo.nickName;
    }

    public int getLevel() {
        return this.userInfo == null ? 0 : this.userInfo.level;
    }

    public int getPerformLevel() {
        return this.userInfo == null ? 0 : this.userInfo.performLevel;
    }

    public UserCard getUserCard() {
        // The card depends on getUid, so an account that cannot be decoded makes this method throw
        // as well.
        UserCard card = new UserCard();
        card.setUid(getUid());
        card.setGender(getGender());
        card.setLevel(getLevel());
        card.setPortraitUrl(getPortrait());
        card.setNickName(getName());
        return card;
    }

    @Override
    public void saveToLocal() {
    }

    @Override
    public void deleteFromLocal() {
    }

    public boolean isNotify(@NonNull String type) {
        // Calling equals on the argument means a null operation gives false instead of throwing.
        return type.equals(this.operation);
    }

    @Override
    public String toString() {
        return "IMNotifyMessage{operation='" + this.operation + '\'' + ", userInfo=" + this.userInfo + ", readState=" + this.readState + ", time=" + this.time + ", ownId=" + this.ownId + '}';
    }
}
