/*
 * Describes a single viewer, with level, nickname, count, invisibility, badge and family details
 * parsed by Gson; the uid comes from RtmBaseMessage through getUid.
 */
package chat.meme.inke.rtm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ViewerInfoMessage extends RtmBaseMessage {
    @Expose @SerializedName("level") private long level;
    @Expose @SerializedName("nick") private String nick;
    @Expose @SerializedName("count") public long count;
    @Expose @SerializedName("invisible") public int invisible;
    @Expose @SerializedName("activeBadgeId") public long activeBadgeId;
    @Expose @SerializedName("family_icon") public String familyIcon;
    @Expose @SerializedName("family_bgcolor") public String familyBgColor;
    @Expose @SerializedName("family_name") public String familyName;
    @Expose @SerializedName("joinFamily") public boolean joinFamily;
    @Expose @SerializedName("userFamilyPerson") public boolean userFamilyPerson;

    public long getLevel() {
        return level;
    }

    public String getNick() {
        return nick;
    }

    public long getUid() {
        return uid;
    }
}
