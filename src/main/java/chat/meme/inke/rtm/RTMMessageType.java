/*
 * Namespace holding empty nested interfaces for client sub-types and peer-to-peer message types.
 */
package chat.meme.inke.rtm;

public interface RTMMessageType {

  interface ClientSubType {
  }

  interface P2PMessageType {
  }
}
