/*
 * Gson-mapped public profile of a user. Only uid, nick, portraitUrl, userRole, region and
 * nobleRank carry @Expose. A Gson built with excludeFieldsWithoutExposeAnnotation therefore
 * handles just those fields and leaves gender, invisible and level at their defaults.
 */
package app.noble;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserProfile {
    @SerializedName("uid")
    @Expose
    public long uid;

    @SerializedName("nick")
    @Expose
    public String nick;

    @SerializedName("portraitUrl")
    @Expose
    public String portraitUrl;

    @SerializedName("gender")
    public int gender;

    @SerializedName("invisible")
    public int invisible;

    @SerializedName("userRole")
    @Expose
    public int userRole;

    @SerializedName("level")
    public int level;

    @SerializedName("region")
    @Expose
    public String region;

    @SerializedName("nobleRank")
    @Expose
    public int nobleRank;

}
