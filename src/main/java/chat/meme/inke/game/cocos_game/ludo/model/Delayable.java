/*
 * Marker interface with no members; LudoPlayer and its subclasses implement it.
 */
package chat.meme.inke.game.cocos_game.ludo.model;

public interface Delayable {
}
