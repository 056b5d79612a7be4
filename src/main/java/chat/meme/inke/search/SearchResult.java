/*
 * Gson model for one search hit. Each field maps to the JSON key named in its SerializedName, and
 * @Keep stops shrinking from renaming the fields that reflection relies on.
 */
package chat.meme.inke.search;

import androidx.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * api里面的数据结构
 */
@Keep
public class SearchResult {
    @SerializedName("uid")
    public long uid;
    @SerializedName("nickName")
    public String nickName;
    @SerializedName("portraitUrl")
    public String portraitUrl;
    @SerializedName("gender")
    public int gender;
    @SerializedName("hometown")
    public String hometown;
    @SerializedName("invisible")
    public int invisible;
    @SerializedName("level")
    public long level;
    @SerializedName("desc")
    public String desc;
    @SerializedName("contributions")
    public long contributions;
    @SerializedName("followers")
    public int followers;
    @SerializedName("followed")
    public int followed;
    @SerializedName("fans")
    public boolean fans;

    /**
     * Only the value 1 counts as followed; 0 or any other number gives false.
     */
    public boolean isFollowed() {
        return followed == 1;
    }
}
