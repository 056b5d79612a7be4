/*
 * Serializable user profile read from and written to JSON by Gson. Every field is marked Expose,
 * so it is included, and each field's JSON key comes from SerializedName.
 */
package app.im.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserProfile implements Serializable {
    @Expose
    @SerializedName("uid")
    public long uid;
    @Expose
    @SerializedName("nickName")
    public String nickName;         //昵称
    @Expose
    @SerializedName("portraitUrl")
    public String portraitUrl;      //头像
    @Expose
    @SerializedName("level")
    public int level;
    /**
     * The JSON key is perform_level, unlike the camel-case keys of the other fields.
     */
    @Expose
    @SerializedName("perform_level")
    public int performLevel;
    @Expose
    @SerializedName("description")
    public String description;      //个性签名
    @Expose
    @SerializedName("gender")
    public int gender;
    /**
     * Kept as the raw string from the payload; no date parsing happens here.
     */
    @Expose
    @SerializedName("birthday")
    public String birthday;
    @Expose
    @SerializedName("isAdmin")
    public int isAdmin;
    @Expose
    @SerializedName("userRole")
    public int userRole;
    @Expose
    @SerializedName("noble")
    public int noble;
}
