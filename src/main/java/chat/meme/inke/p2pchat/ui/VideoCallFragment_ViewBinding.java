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

/**
 * Binds the views of a VideoCallFragment layout and its three click handlers. The private fields
 * here keep each clickable view so unbind() can remove its listener.
 */
public class VideoCallFragment_ViewBinding implements Unbinder {
  private VideoCallFragment target;

  private View cancelCallView;

  private View notDisturbView;

  private View acceptCallView;

  @UiThread
  public VideoCallFragment_ViewBinding(final VideoCallFragment target, View source) {
    this.target = target;

    View view;
    target.bgDraweeview = Utils.findRequiredViewAsType(source, R.id.bg_draweeview, "field 'bgDraweeview'", MeMeDraweeView.class);
    target.avatarDraweeview = Utils.findRequiredViewAsType(source, R.id.avatar_draweeview, "field 'avatarDraweeview'", MeMeDraweeView.class);
    target.nameView = Utils.findRequiredViewAsType(source, R.id.name_view, "field 'nameView'", TextView.class);
    target.callHintView = Utils.findRequiredViewAsType(source, R.id.call_hint_view, "field 'callHintView'", TextView.class);
    target.cancelCallHintView = Utils.findRequiredViewAsType(source, R.id.cancel_call_hint_view, "field 'cancelCallHintView'", TextView.class);
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_root, "field 'constraintLayout'", ConstraintLayout.class);
    view = Utils.findRequiredView(source, R.id.cancel_call_view, "field 'cancelCallView' and method 'onCancelClick'");
    target.cancelCallView = Utils.castView(view, R.id.cancel_call_view, "field 'cancelCallView'", ImageView.class);
    cancelCallView = view;
    // The listener captures target, so it must be removed in unbind() to drop that reference.
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onCancelClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.not_disturb_view, "field 'notDisturbView' and method 'onNotDisturbClick'");
    target.notDisturbView = Utils.castView(view, R.id.not_disturb_view, "field 'notDisturbView'", ImageView.class);
    notDisturbView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onNotDisturbClick();
      }
    });
    // The accept button gets a handler but no fragment field. This private field is its only
    // reference.
    view = Utils.findRequiredView(source, R.id.accept_call_view, "method 'onAcceptClick'");
    acceptCallView = view;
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
    VideoCallFragment target = this.target;
    // Calling unbind() a second time throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.bgDraweeview = null;
    target.avatarDraweeview = null;
    target.nameView = null;
    target.callHintView = null;
    target.cancelCallHintView = null;
    target.constraintLayout = null;
    target.cancelCallView = null;
    target.notDisturbView = null;

    // Detached through this class's own fields, because the fragment's fields were nulled just
    // above.
    cancelCallView.setOnClickListener(null);
    cancelCallView = null;
    notDisturbView.setOnClickListener(null);
    notDisturbView = null;
    acceptCallView.setOnClickListener(null);
    acceptCallView = null;
  }
}
