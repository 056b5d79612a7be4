/*
 * Runs the red blue cat game flow through the shared BaseBetPresenter with game id 1. Server
 * option keys redCat, blueCat and whiteCat are mapped to the script names red, blue and draw. That
 * mapping is used to route the result, the chip refreshes and the odds to the right side. Results
 * are turned into quoted object strings for the red and blue sides and passed to the view's
 * onAppCallbackBattle.
 */
package chat.meme.inke.game.cocos_game.rb_cat;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetPresenter;
import chat.meme.inke.game.cocos_game.bet_common.model.BaseBattleResult;
import chat.meme.inke.game.cocos_game.bet_common.model.BaseBetResp;
import chat.meme.inke.game.cocos_game.rb_cat.model.RbCatFinger;
import chat.meme.inke.game.cocos_game.rb_cat.model.response.RbBetDetail;
import chat.meme.inke.game.cocos_game.rb_cat.model.response.RbCatInitial;
import chat.meme.inke.game.cocos_game.rb_cat.model.response.RbCatOdds;
import chat.meme.inke.network.ConfigClient;
import chat.meme.inke.network.response.ResponseWrapper;

import java.util.List;

import rx.Observable;

public class RBCatPresenter
    extends BaseBetPresenter
    <String, RbCatFinger, RbCatOdds, RbBetDetail, RbCatInitial> {

  private final IRBCatContract.IRBCatView view;

  public RBCatPresenter(IRBCatContract.IRBCatView view) {
    super(view);
    // resultDelay is set during construction, before any result request is made.
    resultDelay = 4L;
    this.view = view;
  }

  @Override
  protected void initConfig() {
    optionNames.put("redCat", "red");
    optionNames.put("blueCat", "blue");
    optionNames.put("whiteCat", "draw");
  }

  @Override
  protected void onShowBattleResult(BaseBattleResult<String, RbCatFinger> result, @Nullable List<RbCatFinger> fingers
      , boolean restart, boolean isFinal) {
    // When the fingers list is null, nothing is sent to the view.
    if (optionNames != null && fingers != null) {
      // A side with no matching finger is sent as the empty object "{}".
      String red = "{}";
      String blue = "{}";
      for (RbCatFinger f : fingers) {
        // Fingers are matched through optionNames, so a finger for whiteCat (draw) or for an
        // unmapped option changes neither string. A later finger for the same side overwrites an
        // earlier one.
        String option = optionNames.get(f.getBetOption());
        if (TextUtils.equals(option, "red")) {
          // Example: betOption "redCat" with color 2 and card 11 gives "{'colorIndex':2,
          // 'valueIndex':11}".
          red = String
              .format("{'colorIndex':%s, 'valueIndex':%s}", f.getBetColor(), f.getCardNum());
        } else if (TextUtils.equals(option, "blue")) {
          blue = String
              .format("{'colorIndex':%s, 'valueIndex':%s}", f.getBetColor(), f.getCardNum());
        }
      }
      view.onAppCallbackBattle(red, blue, restart, isFinal);
    }
  }

  @Override
  protected void showBetDetail(RbBetDetail detail) {
    // A null detail is ignored; otherwise each side's chips are refreshed under the script name
    // that optionNames uses for it.
    if (detail == null) return;
    refreshBetChipsByArray("blue", detail.getBlueCat());
    refreshBetChipsByArray("draw", detail.getWhiteCat());
    refreshBetChipsByArray("red", detail.getRedCat());
  }

  @Override
  protected void showOdds(RbCatOdds odds) {
    // Each side's odds are sent as a quoted literal, for example blue odds "2" become "'X2'".
    view.onOddsUpdate("blue", String.format("'X%s'", odds.getBlueCat()));
    view.onOddsUpdate("draw", String.format("'X%s'", odds.getWhiteCat()));
    view.onOddsUpdate("red", String.format("'X%s'", odds.getRedCat()));
  }

  @NonNull
  @Override
  protected String getStorageKey() {
    return "red_blue_cat_default_chip";
  }

  @Override
  protected Observable<ResponseWrapper<BaseBetResp>> requestBet(int goldParam, String betOption, String exchange) {
    return ConfigClient.getInstance().betRbCat(getStreamId(), goldParam, betOption);
  }

  @Override
  protected Observable<ResponseWrapper<BaseBattleResult<String, RbCatFinger>>> requestResult(String getawayId) {
    return ConfigClient.getInstance().checkBetResult(getStreamId(), getawayId);
  }

  @Override
  protected int getGameId() {
    // Must match RbCatFragment.getGameId and the id passed to its setting fragments.
    return 1;
  }

  @Override
  protected Observable<ResponseWrapper<RbCatInitial>> requestInitData() {
    return ConfigClient.getInstance().initRbCat(getAnchorId(), getStreamId());
  }
}
