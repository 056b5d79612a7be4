/*
 * Gson model of a chat message with sender portrait and nickname, prop and badge ids, content,
 * extension and level. It sits on top of the base live id, uid, custom id, identities and role.
 */
package chat.meme.inke.rtm;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class MessageWithBadge extends RtmBaseMessage {

    /**
     * The JSON key is spelled portaitUrl and differs from the field name; changing the annotation
     * would stop incoming values from being read.
     */
    @Expose
    @SerializedName("portaitUrl")
    public String portraitUrl;
    @Expose
    @SerializedName("nickname")
    public String nickname;

    @Expose
    @SerializedName("propId")
    public long propId;
    @Expose
    @SerializedName("content")
    public String content;

    @Expose
    @SerializedName("uuid")
    public String uuid;


    @Expose
    @SerializedName("activeBadgeId")
    public long activeBadgeId;

    @Expose
    @SerializedName("extension")
    public String extension;

    @Expose
    @SerializedName("invisible")
    public int invisible;

    @Expose
    @SerializedName("from")
    public long from;

    @Expose
    @SerializedName("level")
    public long level;

    @SerializedName("type")
    public int type;

    @SerializedName("noble")
    public int noble;
}
