/*
 * Specializes BaseBattleResult with String and DtFinger as its two type arguments.
 */
package chat.meme.inke.game.cocos_game.dragon_tiger.model;

import androidx.annotation.Keep;

import chat.meme.inke.game.cocos_game.bet_common.model.BaseBattleResult;

@Keep
public class DtBaseBattleResult extends BaseBattleResult<String, DtFinger> {
}
