/*
 * Rating request body: performer uid, stream id, an int score and a list of topic strings, each
 * mapped by @SerializedName.
 */
package chat.meme.inke.p2pchat.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SetCommentRequestParams extends SecureParams {

    @SerializedName("performUid")
    public long performUid;

    @SerializedName("streamId")
    public long streamId;

    @SerializedName("score")
    public int score;

    @SerializedName("topics")
    public List<String> topics;
}
