/*
 * Empty interface with no methods, usable only as a type marker.
 */
package chat.meme.inke.netty;

public interface NettyAction {
}
