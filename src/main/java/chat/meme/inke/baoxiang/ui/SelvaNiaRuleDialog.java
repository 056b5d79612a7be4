/*
 * Shows a fixed rules layout in a dialog fragment. It needs no data or view setup, and its only
 * behavior is closing when the close view is tapped.
 */
package chat.meme.inke.baoxiang.ui;

import android.os.Bundle;

import androidx.annotation.Nullable;

import butterknife.OnClick;

import chat.meme.infrastructure.ui.BaseDialogFragment;

import com.chika.live.R;

public class SelvaNiaRuleDialog extends BaseDialogFragment {

  public static SelvaNiaRuleDialog newInstance() {
    return new SelvaNiaRuleDialog();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.fragment_super_box_rule;
  }

  @Override
  protected void initData(@Nullable Bundle savedInstanceState) {

  }

  @Override
  protected void initView() {
  }

  @Override
  protected void initListener() {
  }

  /**
   * Any exception thrown by dismiss is caught and printed, so a failed close does not crash the
   * app.
   */
  @OnClick(2131300720)
  public void onClickClose() {
    try {
      dismiss();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

}
