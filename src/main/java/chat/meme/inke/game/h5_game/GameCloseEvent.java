/*
 * Empty event type, which H5GameImpl receives on the main thread to close the game.
 */
package chat.meme.inke.game.h5_game;

public class GameCloseEvent {
}
