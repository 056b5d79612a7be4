/*
 * Connects SVipExpireView's four text fields to views in the inflated layout and wires three taps
 * to its handlers. The close icon is bound only to its handler and has no field. unbind nulls the
 * fields, detaches all three listeners and clears the target, so a second call throws. The class
 * implements Unbinder directly and has no base binding to chain to.
 */
package chat.meme.inke.svip.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

import com.chika.live.R;

public class SVipExpireDialog$SVipExpireView_ViewBinding implements Unbinder {
  private SVipExpireDialog.SVipExpireView target;

  /**
   * The three clickable views are stored only so unbind can detach their listeners.
   */
  private View viewIknow;

  private View viewThanks;

  private View viewClose;

  @UiThread
  public SVipExpireDialog$SVipExpireView_ViewBinding(SVipExpireDialog.SVipExpireView target,
      View source) {
    this.target = target;

    View view;
    target.expireTitleTv = Utils.findRequiredViewAsType(source, R.id.svip_expire_title_view, "field 'expireTitleTv'", TextView.class);
    target.expireMessageTv = Utils.findRequiredViewAsType(source, R.id.svip_expire_message_tv, "field 'expireMessageTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.svip_expire_ikonw_tv, "field 'expireIknowTv' and method 'onClickIknow'");
    target.expireIknowTv = Utils.castView(view, R.id.svip_expire_ikonw_tv, "field 'expireIknowTv'", TextView.class);
    viewIknow = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onClickIknow();
      }
    });
    view = Utils.findRequiredView(source, R.id.svip_expire_thanks_tv, "field 'expireThanksTv' and method 'onClickThanks'");
    target.expireThanksTv = Utils.castView(view, R.id.svip_expire_thanks_tv, "field 'expireThanksTv'", TextView.class);
    viewThanks = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onClickThanks();
      }
    });
    // The close icon is required by its click binding alone, so the message names only the method.
    view = Utils.findRequiredView(source, R.id.svip_expire_close_iv, "method 'onClickClose'");
    viewClose = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onClickClose();
      }
    });
  }

  /**
   * CallSuper requires any subclass overriding unbind to call this one so that the listeners are
   * still removed.
   */
  @Override
  @CallSuper
  public void unbind() {
    SVipExpireDialog.SVipExpireView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.expireTitleTv = null;
    target.expireMessageTv = null;
    target.expireIknowTv = null;
    target.expireThanksTv = null;

    viewIknow.setOnClickListener(null);
    viewIknow = null;
    viewThanks.setOnClickListener(null);
    viewThanks = null;
    viewClose.setOnClickListener(null);
    viewClose = null;
  }
}
