/*
 * Response body holding a single integer type code.
 */
package chat.meme.inke.live.operate.wishpool.model;

import androidx.annotation.Keep;

@Keep
public class WishPoolGotResp {

	public int type;
}
