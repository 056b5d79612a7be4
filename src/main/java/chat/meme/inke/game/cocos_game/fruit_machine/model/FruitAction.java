/*
 * Declares an empty interface with no methods in the fruit machine model package.
 */
package chat.meme.inke.game.cocos_game.fruit_machine.model;

public interface FruitAction {
}
