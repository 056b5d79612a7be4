/*
 * Contract for a KTV room: request to join, joined state, cast flag.
 */
package chat.meme.inke.party.karaoke;

public interface KtvRoomCOM {
  void onRequestToJoin();

  boolean hasJoin();

  boolean isCast();
}
