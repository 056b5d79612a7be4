/*
 * Binds AudioCallFragment's views and click handlers. The constructor looks up each required view
 * in source and assigns the fragment's fields. It also attaches ClickGuard listeners to the
 * cancel, do-not-disturb and accept buttons, which forward to the fragment's handler methods.
 * unbind clears those fields and listeners; a second call throws.
 */
package chat.meme.inke.p2pchat.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class AudioCallFragment_ViewBinding implements Unbinder {
  private AudioCallFragment target;

  private View cancelCallButton;

  private View notDisturbButton;

  /**
   * The accept button has no field on the fragment; it is kept here only so unbind can detach its
   * listener.
   */
  private View acceptCallButton;

  @UiThread
  public AudioCallFragment_ViewBinding(final AudioCallFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType fails with the quoted field name when the id is missing or the view
    // has a different type.
    target.bgDraweeview = Utils.findRequiredViewAsType(source, R.id.bg_draweeview, "field 'bgDraweeview'", MeMeDraweeView.class);
    target.avatarDraweeview = Utils.findRequiredViewAsType(source, R.id.avatar_draweeview, "field 'avatarDraweeview'", MeMeDraweeView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
    target.callHintView = Utils.findRequiredViewAsType(source, R.id.call_hint_view, "field 'callHintView'", TextView.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_root, "field 'constraintLayout'", ConstraintLayout.class);
    target.cancelCallHintView = Utils.findRequiredViewAsType(source, R.id.cancel_call_hint_view, "field 'cancelCallHintView'", TextView.class);
    // The same view is both the field and the click target, so it is looked up once and then cast.
    view = Utils.findRequiredView(source, R.id.cancel_call_view, "field 'cancelCallView' and method 'onCancelClick'");
    target.cancelCallView = Utils.castView(view, R.id.cancel_call_view, "field 'cancelCallView'", ImageView.class);
    cancelCallButton = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.not_disturb_view, "field 'notDisturbView' and method 'onNotDisturbClick'");
    target.notDisturbView = Utils.castView(view, R.id.not_disturb_view, "field 'notDisturbView'", ImageView.class);
    notDisturbButton = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onNotDisturbClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.accept_call_view, "method 'onAcceptClick'");
    acceptCallButton = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onAcceptClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioCallFragment target = this.target;
    // target is nulled just below, so a second unbind always fails this check.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bgDraweeview = null;
    target.avatarDraweeview = null;
    target.nameView = null;
    target.callHintView = null;
    target.constraintLayout = null;
    target.cancelCallHintView = null;
    target.cancelCallView = null;
    target.notDisturbView = null;

    // Detaching the listeners drops the anonymous classes, which hold the captured fragment.
    cancelCallButton.setOnClickListener(null);
    cancelCallButton = null;
    notDisturbButton.setOnClickListener(null);
    notDisturbButton = null;
    acceptCallButton.setOnClickListener(null);
    acceptCallButton = null;
  }
}
