/*
 * Connects PhoneBindActivity's annotated fields and click handlers to the views of a layout, and
 * undoes that later. The constructor finds each id under source, casts it to the field's type and
 * stores it in the activity. Five views also get a ClickGuard listener that forwards to the
 * matching activity method, and they are kept here so unbind can remove those listeners. unbind
 * clears the activity's fields and listeners and may run only once per binding.
 */
package chat.meme.inke.bind;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.Unbinder;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

import com.chika.live.R;

public class PhoneBindActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private PhoneBindActivity target;

  /**
   * These five fields keep the clickable views so unbind can remove their listeners after the
   * activity's fields are nulled.
   */
  private View viewRightText;

  private View viewCountryCode;

  private View viewClearPhone;

  private View viewConfirm;

  private View viewRepeatVerify;

  @UiThread
  public PhoneBindActivity_ViewBinding(PhoneBindActivity target, View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredView throws when the id is missing and puts the description text
    // in the message. rightTextView is treated as required here even though the activity marks it
    // @Nullable.
    view = Utils.findRequiredView(source, R.id.toolbar_right_text, "method 'clickGoNext'");
    target.rightTextView = Utils.castView(view, R.id.toolbar_right_text, "field 'rightTextView'", TextView.class);
    viewRightText = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.clickGoNext();
      }
    });
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.loginTitleView = Utils.findRequiredViewAsType(source, R.id.phone_title_view, "field 'loginTitleView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.country_code, "field 'countryCodeText' and method 'selectCountryCode'");
    target.countryCodeText = Utils.castView(view, R.id.country_code, "field 'countryCodeText'", TextView.class);
    viewCountryCode = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.selectCountryCode();
      }
    });
    target.phoneNumText = Utils.findRequiredViewAsType(source, R.id.phone_num, "field 'phoneNumText'", EditText.class);
    // verify_btn gets no listener here; the activity sets its own ThrottledClickListener in
    // onCreate.
    target.verifyButton = Utils.findRequiredViewAsType(source, R.id.verify_btn, "field 'verifyButton'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clear_phone, "field 'clearPhoneButton' and method 'clearPhoneNumber'");
    target.clearPhoneButton = Utils.castView(view, R.id.clear_phone, "field 'clearPhoneButton'", ImageView.class);
    viewClearPhone = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.clearPhoneNumber();
      }
    });
    target.verifyCodeText = Utils.findRequiredViewAsType(source, R.id.verify_code, "field 'verifyCodeText'", EditText.class);
    view = Utils.findRequiredView(source, R.id.confirm_button, "field 'loginButton' and method 'confirmButton'");
    target.loginButton = Utils.castView(view, R.id.confirm_button, "field 'loginButton'", TextView.class);
    viewConfirm = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.confirmButton();
      }
    });
    target.countDownView = Utils.findRequiredViewAsType(source, R.id.verify_count_down, "field 'countDownView'", TextView.class);
    view = Utils.findRequiredView(source, R.id.verify_repeat_button, "field 'repeatVerifyButton' and method 'onClickRepeatVerify'");
    target.repeatVerifyButton = Utils.castView(view, R.id.verify_repeat_button, "field 'repeatVerifyButton'", TextView.class);
    viewRepeatVerify = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.onClickRepeatVerify();
      }
    });
    // The two panels are stored as plain View, so no cast is needed.
    target.verifyPanelView = Utils.findRequiredView(source, R.id.phone_verify_panel, "field 'verifyPanelView'");
    target.loginPanelView = Utils.findRequiredView(source, R.id.phone_login_panel, "field 'loginPanelView'");

    // Colors are resolved once with the source view's context and copied into the activity as
    // ints.
    Context ctx = source.getContext();
    target.cyan = ContextCompat.getColor(ctx, R.color.cyan);
    target.whiteColor = ContextCompat.getColor(ctx, R.color.white);
  }

  @Override
  @CallSuper
  public void unbind() {
    PhoneBindActivity target = this.target;
    // A second call to unbind throws instead of returning quietly.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rightTextView = null;
    target.toolbar = null;
    target.loginTitleView = null;
    target.countryCodeText = null;
    target.phoneNumText = null;
    target.verifyButton = null;
    target.clearPhoneButton = null;
    target.verifyCodeText = null;
    target.loginButton = null;
    target.countDownView = null;
    target.repeatVerifyButton = null;
    target.verifyPanelView = null;
    target.loginPanelView = null;

    // Only the views kept by this binding lose their listeners, so the listener the activity set
    // on verify_btn stays in place.
    viewRightText.setOnClickListener(null);
    viewRightText = null;
    viewCountryCode.setOnClickListener(null);
    viewCountryCode = null;
    viewClearPhone.setOnClickListener(null);
    viewClearPhone = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewRepeatVerify.setOnClickListener(null);
    viewRepeatVerify = null;
  }
}
