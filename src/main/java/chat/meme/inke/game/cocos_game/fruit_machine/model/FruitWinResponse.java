/*
 * Concrete win payload that adds nothing beyond FruitWinBase's fields.
 */
package chat.meme.inke.game.cocos_game.fruit_machine.model;

import androidx.annotation.Keep;

@Keep
public class FruitWinResponse extends FruitWinBase {
}
