/*
 * Wires the received-invite row's reject and accept buttons through ClickGuard to onClickReject
 * and onClickAccept, after the superclass binds the shared CP views.
 */
package chat.meme.inke.im.viewholders;

import android.view.View;

import androidx.annotation.UiThread;

import com.chika.live.R;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class ImCpInviteOppositeVH_ViewBinding extends ImCpInviteBase_ViewBinding {
  private ImCpInviteOppositeVH target;

  private View rejectView;

  private View acceptView;

  @UiThread
  public ImCpInviteOppositeVH_ViewBinding(final ImCpInviteOppositeVH target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Both buttons are required, so a layout missing either id fails here.
    view = Utils.findRequiredView(source, R.id.im_cp_reject, "method 'onClickReject'");
    rejectView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onClickReject(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.im_cp_accept, "method 'onClickAccept'");
    acceptView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onClickAccept(v);
      }
    });
  }

  @Override
  public void unbind() {
    // This target field is separate from the superclass's private field, which super.unbind checks
    // and clears on its own.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // The click listeners are removed before super.unbind nulls the shared views.
    rejectView.setOnClickListener(null);
    rejectView = null;
    acceptView.setOnClickListener(null);
    acceptView = null;

    super.unbind();
  }
}
