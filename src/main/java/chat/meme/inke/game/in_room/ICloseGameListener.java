/*
 * Declares one no-argument callback, closeGame, for implementers to provide.
 */
package chat.meme.inke.game.in_room;

public interface ICloseGameListener {
    void closeGame();
}
