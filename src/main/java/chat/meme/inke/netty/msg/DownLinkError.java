/*
 * Marker subclass of DownLinkBase with no fields or behavior of its own.
 */
package chat.meme.inke.netty.msg;

import androidx.annotation.Keep;

@Keep
public class DownLinkError extends DownLinkBase {
}
