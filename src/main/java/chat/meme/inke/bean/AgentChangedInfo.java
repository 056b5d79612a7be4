/*
 * Carries a user's details together with an action string, with ACTION_ADD and ACTION_REMOVE
 * defined for that field. fromJson and toJsonString delegate to JsonUtils, while fromUserCard and
 * toUserCard copy fields between this object and a UserCard in each direction.
 */
package chat.meme.inke.bean;

import chat.meme.inke.bean.response.UserCard;
import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AgentChangedInfo {

    /**
     * The action field is a plain string, so values other than these two constants are still
     * accepted when parsing.
     */
    public static final String ACTION_ADD = "add";
    public static final String ACTION_REMOVE = "remove";

    @Expose
    @SerializedName("action")
    public String action;

    @Expose
    @SerializedName("uid")
    public long uid;

    @Expose
    @SerializedName("nick")
    public String nick;

    @Expose
    @SerializedName("level")
    public long level;

    @Expose
    @SerializedName("portrait")
    public String portrait;

    @Expose
    @SerializedName("customId")
    public String customId;

    @Expose
    @SerializedName("userRole")
    public int userRole;


    @Expose
    @SerializedName("noble")
    public long noble;

    @Expose
    @SerializedName("invisible")
    public long invisible;

    /**
     * A null card leaves every field unchanged. customId and action are never set here, so they
     * keep whatever values they already had.
     */
    public void fromUserCard(UserCard card) {
        if(card == null) return;
        uid = card.getUid();
        nick = card.getNickName();
        level = card.getLevel();
        portrait = card.getPortraitUrl();
        userRole = card.getUserRole();
        noble = card.getNoble();
        invisible = card.getInvisible();
    }

    /**
     * Copies only uid, nickname, portrait and level back to the card. userRole, noble, invisible
     * and customId do not reach it, so a fromUserCard followed by toUserCard does not keep those
     * values.
     */
    public UserCard toUserCard() {
        UserCard card = new UserCard();
        card.setUid(uid);
        card.setNickName(nick);
        card.setPortraitUrl(portrait);
        card.setLevel(level);
        return card;
    }

    /**
     * Builds an instance from a JSON string whose keys match the SerializedName annotations above.
     */
    public static AgentChangedInfo fromJson(String job) {
        return JsonUtils.fromJsonString(job, AgentChangedInfo.class);
    }

    public String toJsonString() {
        return JsonUtils.toJson(this);
    }
}
