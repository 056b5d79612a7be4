/*
 * Parameters for posting a comment on a moment. They carry the text, the moment id, the uid and an
 * optional flag for a pet.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.bean.parameter.SecureParams;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddCommentParams extends SecureParams {
    @Expose
    @SerializedName("content")
    private String content;
    @Expose
    @SerializedName("momentId")
    private long momentId;
    @SerializedName("withMePet")
    private boolean withMePet;
    @Expose
    @SerializedName("uid")
    private long uid;

    /**
     * Leaves withMePet at its default false. Use the four-argument form to set it.
     */
    public AddCommentParams(long momentId, String content, long uid) {
        this.momentId = momentId;
        this.content = content;
        this.uid = uid;
    }

    public AddCommentParams(long momentId, String content, long uid, boolean withMePet) {
        this.momentId = momentId;
        this.content = content;
        this.uid = uid;
        this.withMePet = withMePet;
    }
}
