/*
 * Request passed to reportCommentCount2, carrying the room id and the comment count being
 * reported, on top of SecureParams.
 */
package chat.meme.inke.live.public_message.fans;

import androidx.annotation.Keep;

import chat.meme.inke.bean.parameter.SecureParams;

@Keep
public class ReportCommentCountRequest extends SecureParams {
    private long streamId;
    private int  count;

    public ReportCommentCountRequest(long streamId, int count) {
        this.streamId = streamId;
        this.count = count;
    }
}
