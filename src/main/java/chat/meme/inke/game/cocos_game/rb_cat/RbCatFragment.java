/*
 * Hosts the red blue cat game on the shared bet game fragment with game id 1, choosing resources
 * for landscape or portrait each time they are asked for. It owns an RBCatPresenter, whose result
 * strings arrive through onAppCallbackBattle and are passed on to the game script. Opening and
 * closing settings go through toggleSettingPanel, which hides the setting button while the panel
 * is shown. The custody dialog is the landscape styled RbCatLandCustodyAlertDialog in both
 * orientations.
 */
package chat.meme.inke.game.cocos_game.rb_cat;

import android.view.View;
import android.widget.TextView;

import chat.meme.inke.game.cocos_game.bet_common.BaseBetGameFragment;
import chat.meme.inke.game.cocos_game.bet_common.BaseBetJsListener;
import chat.meme.inke.game.cocos_game.bet_common.BaseBetUserInfo;
import chat.meme.inke.game.cocos_game.bet_common.IBaseBetPresenter;
import chat.meme.inke.game.cocos_game.bet_common.setting.BetSettingRootFragment;
import chat.meme.inke.game.cocos_game.rb_cat.model.response.RbCatInitial;
import chat.meme.inke.game.cocos_game.rb_cat.setting.RbCatRecordFragment;
import chat.meme.inke.game.cocos_game.rb_cat.setting.RbCatSettingRootFragment;
import chat.meme.inke.game.cocos_game.rb_cat.setting.RbCatSettingRootLandFragment;
import chat.meme.inke.game.cocos_game.teen_patti.TeenPattiCom;
import chat.meme.inke.game.custody.CustodyAlertDialog;
import chat.meme.inke.game.custody.model.GameInfoModel;

import com.chika.live.R;

import java.util.List;

public class RbCatFragment extends BaseBetGameFragment<BaseBetJsListener, RbCatInitial>
    implements IRBCatContract.IRBCatView, TeenPattiCom {

  protected BetSettingRootFragment settingRootFragment;

  private final IBaseBetPresenter presenter = new RBCatPresenter(this);

  @Override
  protected int getLayoutResId() {
    return R.layout.fragment_cocos_rb_cat;
  }

  @Override
  protected int getSettingIcon() {
    // The orientation is checked on each call, so the icons follow the current layout rather than
    // the one at creation.
    return isLandscape() ? R.drawable.patti_icon_more : R.drawable.hlcat_btn_more;
  }

  @Override
  protected int getSettingActiveIcon() {
    return isLandscape() ? R.drawable.patti_icon_close : R.drawable.game_more_record_back;
  }

  @Override
  protected int getCancelDepositBackground() {
    return isLandscape() ? R.drawable.patti_but_trusteeship_bg : R.drawable.hlcat_btn_deposit_cancel;
  }

  @Override
  protected int getDepositIcon() {
    return isLandscape() ? R.drawable.patti_icon_trusteeship : R.drawable.hlcat_ic_deposit_nor;
  }

  @Override
  protected BaseBetJsListener getJsListener() {
    return this;
  }

  @Override
  protected int getBackgroundColor() {
    return 0xFF3E_295B;
  }

  @Override
  public void onAppCallbackBattle(String left, String right, boolean restart, boolean isFinal) {
    // Pending handler work is cleared first, so nothing queued earlier runs after the result has
    // been sent.
    if (handler != null) {
      handler.removeCallbacksAndMessages(null);
    }
    // left and right are the red and blue strings built by the presenter, in that order.
    callJS("onAppCallbackBattle", left, right, restart, isFinal);
    if (isLandscape()) {
      // Nothing to do in landscape mode.
    } else {
      if (restart) {
        startGiftButtonBreath();
      }
    }
  }

  @Override
  protected BetSettingRootFragment createSettingFragment() {
    // The instance is created once: the orientation at the first call picks the landscape or
    // portrait class, and later calls return the same instance even after a rotation.
    if (settingRootFragment == null) {
      if (isLandscape()) {
        settingRootFragment = RbCatSettingRootLandFragment.newInstance(1
            , RbCatRecordFragment.class.getName()
            , RbCatRecordFragment.createArgs(1, isLandscape()));
      } else {
        settingRootFragment = RbCatSettingRootFragment.newInstance(1
            , RbCatRecordFragment.class.getName()
            , RbCatRecordFragment.createArgs(1, isLandscape()));
      }
    }
    return settingRootFragment;
  }

  @Override
  protected void onNoTextViewReady(TextView curt) {
    super.onNoTextViewReady(curt);
    curt.setTextColor(0xFF7D_8CC4);
  }

  @Override
  protected void toggleSettingPanel() {
    super.toggleSettingPanel();
    // The visibility is read after the base toggle, so visible means the panel has just been
    // opened.
    if (settingBtn != null && settingContainer != null) {
      boolean visible = settingContainer.getVisibility() == View.VISIBLE;
      if (visible) {
        if (isLandscape()) {
          // INVISIBLE keeps the button's space in the landscape layout, while GONE in portrait
          // also frees its space.
          settingBtn.setVisibility(View.INVISIBLE);
        } else {
          settingBtn.setVisibility(View.GONE);
        }
      } else {
        settingBtn.setVisibility(View.VISIBLE);
      }
    }
  }

  @Override
  protected IBaseBetPresenter getPresenter() {
    return presenter;
  }

  @Override
  protected int getGameId() {
    return 1;
  }

  @Override
  protected CustodyAlertDialog createCustodyDialog(
      List<BaseBetUserInfo> candidates, GameInfoModel model) {
    return new RbCatLandCustodyAlertDialog(candidates, model);
  }

  @Override
  public void onExitSetting() {
    // Leaving settings runs the same toggle, so the panel and the setting button change state
    // together.
    toggleSettingPanel();
  }

  /**
   * This empty override replaces the base behaviour, so a call here does nothing for this game.
   */
  @Override
  protected void hideWebViewDelayed() {
  }

  @Override
  protected void initBetBar(View betBar, TextView myBetNameView, TextView myBetAmountView, View settingBtn) {
    betBar.setBackgroundResource(R.drawable.bg_corner_16dp_99197c61);
  }
}
