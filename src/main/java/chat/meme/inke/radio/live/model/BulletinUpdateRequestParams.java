/*
 * Request body for updating a stream's bulletin, title and cover image, sent together with an
 * audit flag.
 */
package chat.meme.inke.radio.live.model;

import androidx.annotation.Keep;

import chat.meme.inke.bean.parameter.SecureParams;

@Keep
public class BulletinUpdateRequestParams extends SecureParams {
    public long streamId;
    public boolean needAudit;
    public String bulletin;

    public String title;

    public String roomCoverUrl;
}
