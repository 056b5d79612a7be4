/*
 * Carries a viewer's portrait URL and level along with the inherited uid, and converts them into a
 * UserCard.
 */
package chat.meme.inke.rtm;

import chat.meme.inke.bean.response.UserCard;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ViewerCardInfo extends RtmBaseMessage {
    @Expose @SerializedName("portraitUrl") private String portraitUrl;
    @Expose @SerializedName("level") private long level;

    /**
     * Builds a new UserCard on every call. The JSON key here is portraitUrl, not the portaitUrl
     * spelling used by other messages in this package.
     */
    public UserCard toUserCard() {
        UserCard userCard = new UserCard();
        userCard.setLevel(level);
        userCard.setPortraitUrl(portraitUrl);
        userCard.setUid(uid);
        return userCard;
    }

    public long getUid() {
        return uid;
    }
}
