/*
 * Defines what a bet game screen must provide: callers push round events (start with an award
 * time, stop, reset, game number), chip and bet outcomes, balance text, per-option bet totals,
 * odds, custody state, bet-user lists and analytics events into it. The view reports its anchor
 * id, its stream id and whether it runs standalone. Several amounts arrive as strings rather than
 * numbers, so parsing or formatting them is left to the implementation.
 */
package chat.meme.inke.game.cocos_game.bet_common;

import chat.meme.inke.foundation.BaseContract;
import chat.meme.inke.game.activity.ActivityInGameModel;
import chat.meme.inke.game.custody.CustodyLimitModel;
import chat.meme.inke.game.custody.model.GameInfoModel;

import java.util.List;

public interface BaseBetGameView<T> extends BaseContract.BaseLifecycleView<T> {
    long getAnchorId();
    long getStreamId();
    boolean isStandalone();
    void onCancelCustodyDialog();

    void updateGameNo(String gameNo);

    void onBetChipChange(String chip, String betOption, int betValue);

    void onAppCallbackSelfBetResult(String betOption, int result, boolean isSuccess);

    void onAppCallbackRemoteBet(String betOption, String nick, int betValue, boolean isSelf);
    /**
     * Same event as the four-argument form, with a linkMicUid added; implementations must handle
     * both.
     */
    void onAppCallbackRemoteBet(String betOption, String nick, int betValue, boolean isSelf, long linkMicUid);

    void onAppCallbackInitDockChips(String chipCfgStr, int defaultChip);

    void onAppCallbackBetStart(long awardTime);

    void onAppCallbackBetStop();

    void onAppCallbackGameReset();

    void onAppCallbackBalanceChanged(String balance);

    void onAppCallbackUpdateMyBetValue(String option, String val);
    void onAppCallbackUpdateGlobalBetValue(String option, String val);
    void onAppCallbackUpdateRealBetValue(String option, String val);

    /**
     * Delivers the custody flag, a numeric status and the limit list together, so the view can
     * refresh custody state from a single call.
     */
    void onAppCallbackUpdateCustody(boolean isCustodying, int status, List<CustodyLimitModel> list);

    void onAppCallbackAnalyticsData(String button, String label, String roomId, String targetId);

    void onAppCallbackAnalyticsButtonShown(boolean show);

    void onClearBetInfoMessage();

    void onCurrentBetInfoUpdate(List<BaseBetUserInfo> data, int betOption);
    void onCustodyInfo(List<BaseBetUserInfo> data, GameInfoModel gameInfoModel, int betOption);

    void onOddsUpdate(String option, String value);

    void onOpenAccount();

    void setActivityInGame(ActivityInGameModel activityInGameModel);

    void updateDuringBet(boolean duringBet);
}
