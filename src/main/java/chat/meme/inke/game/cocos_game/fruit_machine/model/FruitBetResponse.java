/*
 * Concrete bet payload that adds nothing to FruitBetBase's fields and accessors.
 */
package chat.meme.inke.game.cocos_game.fruit_machine.model;

import androidx.annotation.Keep;

@Keep
public class FruitBetResponse extends FruitBetBase {
}
