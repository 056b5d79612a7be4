/*
 * Marks a deprecated receiver type that adds nothing to the peer-to-peer receiver contract.
 */
package chat.meme.inke.rtm.core;

@Deprecated
public interface BothReceiver<T> extends P2PRTMReceiver<T> {
}
