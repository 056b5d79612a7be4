/*
 * A DtBaseBattleResult that also carries a nested DtBaseBattleResult in its public data field.
 */
package chat.meme.inke.game.cocos_game.dragon_tiger.model.response;

import androidx.annotation.Keep;

import chat.meme.inke.game.cocos_game.dragon_tiger.model.DtBaseBattleResult;

@Keep
public class DtBattleResult extends DtBaseBattleResult{

    public DtBaseBattleResult data;

}
