/*
 * Names a peer-to-peer receiver; it adds no methods to the base receiver contract.
 */
package chat.meme.inke.rtm.core;

public interface P2PRTMReceiver<T> extends RTMReceiver<T> {
}
