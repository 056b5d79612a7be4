/*
 * Adds nothing to DownLinkBase and, unlike its siblings, has no Keep annotation.
 */
package chat.meme.inke.netty.msg;

public class DownLinkGeneric extends DownLinkBase {
}
