/*
 * Finds each required view of RealNameChooseActivity inside the source view and stores it in the
 * activity's field, and routes clicks on the agreement icon to onClickAgreeIcon. unbind reverses
 * all of this and may run only once per instance.
 */
package chat.meme.inke.china_real_name;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import app.view2.ClickGuard;
import butterknife.internal.Utils;
import butterknife.Unbinder;

import com.chika.live.R;

public class RealNameChooseActivity_ViewBinding implements Unbinder {
  private RealNameChooseActivity target;

  /**
   * Kept so unbind can still remove the icon's listener after the activity's field has been set to
   * null.
   */
  private View agreeIconView;

  @UiThread
  public RealNameChooseActivity_ViewBinding(RealNameChooseActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the id is absent, and the description string names the field in
    // that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.realNameAliButton = Utils.findRequiredView(source, R.id.renzheng_ali_button, "field 'realNameAliButton'");
    target.realNameAliPayText = Utils.findRequiredViewAsType(source, R.id.renzheng_alipay_text, "field 'realNameAliPayText'", TextView.class);
    // A single lookup serves both the field and the click binding; castView checks that the view
    // is an ImageView.
    view = Utils.findRequiredView(source, R.id.renzheng_agreement_icon, "field 'realNameAgreementIcon' and method 'onClickAgreeIcon'");
    target.realNameAgreementIcon = Utils.castView(view, R.id.renzheng_agreement_icon, "field 'realNameAgreementIcon'", ImageView.class);
    agreeIconView = view;
    // The anonymous listener captures target and calls onClickAgreeIcon from onGuardedClick.
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onClickAgreeIcon();
      }
    });
    target.realNameAgreementText = Utils.findRequiredViewAsType(source, R.id.renzheng_agreement_text, "field 'realNameAgreementText'", TextView.class);
    target.idCardEt = Utils.findRequiredViewAsType(source, R.id.idcard_edit, "field 'idCardEt'", EditText.class);
    target.nickNameEt = Utils.findRequiredViewAsType(source, R.id.nickname_edit, "field 'nickNameEt'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RealNameChooseActivity target = this.target;
    // A second call throws instead of silently repeating the cleanup.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
    target.realNameAliButton = null;
    target.realNameAliPayText = null;
    target.realNameAgreementIcon = null;
    target.realNameAgreementText = null;
    target.idCardEt = null;
    target.nickNameEt = null;

    // Clearing the listener drops the anonymous ClickGuard, which still holds a reference to the
    // activity.
    agreeIconView.setOnClickListener(null);
    agreeIconView = null;
  }
}
