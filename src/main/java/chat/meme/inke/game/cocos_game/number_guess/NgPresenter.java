/*
 * Drives the number guess game's network flow and turns server data into calls on the view. The
 * shared BaseBetPresenter does the sequencing; this class supplies the concrete types (a list of
 * winning options, no extra per result item, a list of odds, a map of bets per option, NgInitial),
 * the requests through ConfigClient, and how each response is shown. Bet details become chip
 * refreshes keyed by option, odds go to onOddsUpdate, and battle results go to the view's
 * onAppCallbackBattle.
 */
package chat.meme.inke.game.cocos_game.number_guess;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetPresenter;
import chat.meme.inke.game.cocos_game.bet_common.model.BaseBattleResult;
import chat.meme.inke.game.cocos_game.bet_common.model.BaseBetResp;
import chat.meme.inke.game.cocos_game.number_guess.model.response.NgInitial;
import chat.meme.inke.game.cocos_game.number_guess.model.response.NgOdds;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseWrapper;

import com.chika.live.R;
import com.fenvonor.meme.common.BaseApplication;

import java.util.List;
import java.util.Map;

import rx.Observable;

import toast.ToastUtils;

public class NgPresenter
    extends BaseBetPresenter
    <List<String>, Void, List<NgOdds>, Map<String, List<Integer>>, NgInitial> {

  private final INGContract.IRBCatView view;

  public NgPresenter(INGContract.IRBCatView view) {
    super(view);
    this.view = view;
    // resultDelay is a base class field; it is set right after super(view) so that it is in place
    // before any result is requested.
    resultDelay = 4L;
  }

  @Override
  protected int getGameId() {
    return 7;
  }

  @Override
  protected void initConfig() {
    // Options "1" to "8" map to themselves, so server option keys reach the script unchanged.
    optionNames.put("1", "1");
    optionNames.put("2", "2");
    optionNames.put("3", "3");
    optionNames.put("4", "4");
    optionNames.put("5", "5");
    optionNames.put("6", "6");
    optionNames.put("7", "7");
    optionNames.put("8", "8");
  }

  @Override
  protected Observable<ResponseWrapper<NgInitial>> requestInitData() {
    return ConfigClient.getInstance().initNumberGuess(getAnchorId(), getStreamId());
  }

  @Override
  protected Observable<ResponseWrapper<BaseBetResp>> requestBet(int goldParam, String betOption, String exchange) {
    return ConfigClient.getInstance().betNumberGuess(getStreamId(), goldParam, betOption, exchange);
  }

  @Override
  protected Observable<ResponseWrapper<BaseBattleResult<List<String>, Void>>> requestResult(String getawayId) {
    return ConfigClient.getInstance().checkNumberGuessBetResult(getStreamId(), getawayId);
  }

  @Override
  protected void handleBetError(int code) {
    super.handleBetError(code);
    // The base handling always runs first; code 1000114 additionally shows the
    // number_guess_2_sides toast.
    if (code == 1000114) {
      ToastUtils.makeText(BaseApplication.getAppContext(), R.string.number_guess_2_sides).show();
    }
  }

  @Override
  protected void onShowBattleResult(
      BaseBattleResult<List<String>, Void> result
      , @Nullable List<Void> la
      , boolean restartFade, boolean isFinal) {
    // Only the winning options are forwarded; the second list is typed Void for this game and is
    // not read.
    if (view != null && result != null) {
      view.onAppCallbackBattle(result.getWinOption(), restartFade, isFinal);
    }
  }

  @Override
  protected void showBetDetail(Map<String, List<Integer>> bets) {
    // A null or empty map refreshes nothing; otherwise each entry, for example "3" mapped to [100,
    // 500], becomes refreshBetChips("3", [100, 500]).
    if (bets != null && !bets.isEmpty()) {
      for (String key : bets.keySet()) {
        refreshBetChips(key, bets.get(key));
      }
    }
  }

  @Override
  protected void showOdds(List<NgOdds> odds) {
    if (view != null && odds != null) {
      for (NgOdds o : odds) {
        // Odds are wrapped as a quoted script literal: number "4" with odds "1.9" sends
        // onOddsUpdate("4", "'X1.9'").
        view.onOddsUpdate(o.getNumber(), String.format("'X%s'", o.getOdds()));
      }
    }
  }

  @NonNull
  @Override
  protected String getStorageKey() {
    // The key under which the base presenter stores the default chip for this game, kept apart
    // from other games' keys.
    return "number_guess_default_chip";
  }
}
