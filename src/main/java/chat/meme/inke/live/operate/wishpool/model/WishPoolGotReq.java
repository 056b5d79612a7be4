/*
 * Request body carrying anchor, stream and wish identifiers.
 */
package chat.meme.inke.live.operate.wishpool.model;

import androidx.annotation.Keep;

@Keep
public class WishPoolGotReq {
	public long anchorId;
	public long streamId;
	public String wishId;
}
