/*
 * Gson model of a user summary: id, portrait, name, gender and level, each read from the JSON key
 * of the same name.
 */
package app.user3;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UserInfo2 {
    @SerializedName("uid")
    @Expose
    public long uid;
    @SerializedName("portrait")
    @Expose
    public String portrait;
    @SerializedName("name")
    @Expose
    public String name;
    @SerializedName("gender")
    @Expose
    public int gender;
    @SerializedName("level")
    @Expose
    public int level;
}
