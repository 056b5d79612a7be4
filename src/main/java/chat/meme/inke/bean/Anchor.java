/*
 * Holds a user id, portrait URL, nickname and stream id, all set in the constructor and exposed
 * outside the package only through getters. toString renders the object as JSON with JsonUtils.
 */
package chat.meme.inke.bean;

import chat.meme.inke.utils.JsonUtils;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Anchor {

    @Expose
    @SerializedName("uid")
    long uid;

    @Expose
    @SerializedName("portraitUrl")
    String portraitUrl;

    @Expose
    @SerializedName("nickName")
    String nickName;

    @Expose
    @SerializedName("streamId")
    long streamId;

    public Anchor(long uid, String portraitUrl, String nickName, long streamId) {
        this.uid = uid;
        this.portraitUrl = portraitUrl;
        this.nickName = nickName;
        this.streamId = streamId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getPortraitUrl() {
        return portraitUrl;
    }

    public long getStreamId() {
        return streamId;
    }

    public long getUid() {
        return uid;
    }

    /**
     * Because this returns JSON, string concatenation of an Anchor yields its serialized form with
     * the keys uid, portraitUrl, nickName and streamId.
     */
    @Override
    public String toString() {
        return JsonUtils.toJson(this);
    }
}
