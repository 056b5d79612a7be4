/*
 * Hosts the number guess game screen on the shared bet game fragment, using game id 7 throughout.
 * It supplies the icons, colors and bet bar background, and it acts as its own JS listener. It
 * owns an NgPresenter built with itself as the view, so the presenter's results come back through
 * onAppCallbackBattle and are forwarded to the game script. The settings panel is built lazily,
 * once, with the record list page for the same game id.
 */
package chat.meme.inke.game.cocos_game.number_guess;

import android.view.View;
import android.widget.TextView;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetGameFragment;
import chat.meme.inke.game.cocos_game.bet_common.BaseBetJsListener;
import chat.meme.inke.game.cocos_game.bet_common.IBaseBetPresenter;
import chat.meme.inke.game.cocos_game.bet_common.setting.BaseBetRecordFragment;
import chat.meme.inke.game.cocos_game.bet_common.setting.BetSettingRootFragment;
import chat.meme.inke.game.cocos_game.number_guess.model.response.NgInitial;
import chat.meme.inke.game.cocos_game.number_guess.setting.NgRecordFragment;

import com.chika.live.R;

import java.util.List;

public class NgFragment extends BaseBetGameFragment<BaseBetJsListener, NgInitial>
    implements INGContract.IRBCatView {

  private BetSettingRootFragment settingRootFragment;

  /**
   * Created at field initialisation with this fragment as the view, so the presenter and the
   * fragment live and die together.
   */
  private final IBaseBetPresenter presenter = new NgPresenter(this);

  @Override
  protected int getSettingIcon() {
    return R.drawable.dice_btn_more;
  }

  @Override
  protected int getSettingActiveIcon() {
    return R.drawable.dice_btn_more_back;
  }

  @Override
  protected int getCancelDepositBackground() {
    return R.drawable.dice_btn_deposit_cancel;
  }

  @Override
  protected int getDepositIcon() {
    return R.drawable.dice_ic_deposit_nor;
  }

  @Override
  protected BaseBetJsListener getJsListener() {
    return this;
  }

  @Override
  protected int getBackgroundColor() {
    return 0xFF3D_2007;
  }

  @Override
  public void onAppCallbackBattle(List<String> winner, boolean restart, boolean isFinal) {
    // Clears every pending callback and message on the shared handler before the result is pushed,
    // so that nothing queued earlier runs after the result has been sent.
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    // The script function is named onAppCallbackResult here, although the Java callback is
    // onAppCallbackBattle; the winners list, restart and final flags are passed in that order.
    callJS("onAppCallbackResult", winner, restart, isFinal);
    if (isLandscape()) {
      // Nothing to do in landscape mode.
    } else {
      // In portrait, only a restarting round brings back the gift button breathing effect.
      if (restart) {
        startGiftButtonBreath();
      }
    }
  }

  @Override
  protected BetSettingRootFragment createSettingFragment() {
    // Cached after the first call, so reopening settings reuses the same fragment; the id 7 must
    // match getGameId and the presenter's getGameId.
    if (settingRootFragment == null) {
      settingRootFragment = BetSettingRootFragment.newInstance(7,
          NgRecordFragment.class.getName(), BaseBetRecordFragment.createArguments(7));
    }
    return settingRootFragment;
  }

  @Override
  protected void onNoTextViewReady(TextView curt) {
    // The base setup runs first, and then the text color set here replaces whatever it applied.
    super.onNoTextViewReady(curt);
    curt.setTextColor(0xCCEB_A449);
  }

  @Override
  protected IBaseBetPresenter getPresenter() {
    return presenter;
  }

  @Override
  protected int getGameId() {
    return 7;
  }

  @Override
  protected void initBetBar(View betBar, TextView myBetNameView, TextView myBetAmountView
      , View settingBtn) {
    // Only the background is customised; the name, amount and setting views are left as the base
    // set them.
    betBar.setBackgroundResource(R.drawable.bg_corner_16dp_b37c2845);
  }
}
