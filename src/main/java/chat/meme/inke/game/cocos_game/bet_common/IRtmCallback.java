/*
 * Receives parsed panel messages from BetRtmHandler on its worker executor once registered by game
 * type; the type parameters fix the battle result's win option and finger types.
 */
package chat.meme.inke.game.cocos_game.bet_common;

import chat.meme.inke.game.cocos_game.bet_common.model.BaseBattleResult;
import chat.meme.inke.game.cocos_game.bet_common.model.BaseRtmBet;

public interface IRtmCallback<WinOption, Finger> {
    /**
     * RTM - 对战状态
     */
    void onStateByRTM(BaseBetState state);

    /**
     * RTM - 开奖结果
     */
    void onBattleResultByRTM(BaseBattleResult<WinOption, Finger> battleResult);

    /**
     * RTM - 押注变化
     */
    void onBetInfoChangeByRTM(BaseRtmBet betInfo);
}
