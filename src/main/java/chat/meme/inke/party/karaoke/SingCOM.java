/*
 * Singing controls: stop with reason, pick, resume, pause, top a song, cast check.
 */
package chat.meme.inke.party.karaoke;

public interface SingCOM {

  void stopSing(int stopReason);

  void pickSong(long songId);

  void resumeSing();

  void pauseSing();

  void topMusic(long musicId, long joinId, String singer, String title);

  boolean isCast();
}
