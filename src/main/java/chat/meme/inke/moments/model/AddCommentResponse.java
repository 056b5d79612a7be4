/*
 * Reply to adding a comment, carrying the comment id read from the "commentId" key.
 */
package chat.meme.inke.moments.model;

import chat.meme.inke.responsep.FpnnResponse;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class AddCommentResponse extends FpnnResponse {
    @Expose
    @SerializedName("commentId")
    public long commentId;
}
