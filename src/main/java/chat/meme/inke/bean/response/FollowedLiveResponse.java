/*
 * Followed live stream entry: ids, count, nickname, description, portrait link, perform_level and
 * gender. No field here carries @Expose, so a Gson built to require it would leave every field at
 * its default.
 */
package chat.meme.inke.bean.response;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.SerializedName;

public class FollowedLiveResponse extends FpnnResponse {
    @SerializedName("streamId")
    public long streamId;

    @SerializedName("uid")
    public long uid;

    @SerializedName("count")
    public int count;

    @SerializedName("nickName")
    public String nickName;

    @SerializedName("desc")
    public String desc;

    @SerializedName("portraitUrl")
    public String portraitUrl;

    @SerializedName("perform_level")
    public int performLevel;

    @SerializedName("gender")
    public int gender;
}
