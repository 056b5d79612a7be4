/*
 * Final class with no fields, methods or behavior.
 */
package chat.meme.inke.game.cocos_game.bet_common;

public final class BetHelper {
}
