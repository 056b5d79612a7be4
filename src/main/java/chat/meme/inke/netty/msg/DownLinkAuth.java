/*
 * Marker subclass that adds nothing to the fields inherited from DownLinkBase.
 */
package chat.meme.inke.netty.msg;

import androidx.annotation.Keep;

@Keep
public class DownLinkAuth extends DownLinkBase {
}
