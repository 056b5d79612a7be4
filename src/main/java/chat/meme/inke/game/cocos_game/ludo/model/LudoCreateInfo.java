/*
 * Marker interface with no members, implemented by Ludo.Create, LudoData and LudoPlayer.
 */
package chat.meme.inke.game.cocos_game.ludo.model;

public interface LudoCreateInfo {
}
