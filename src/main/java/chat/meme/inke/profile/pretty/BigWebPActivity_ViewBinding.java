/*
 * ButterKnife-style binder that assigns the activity's three annotated view fields from the
 * inflated hierarchy and wires the close button to onClickCloseWebp through a ClickGuard listener;
 * unbind reverses both and may run only once.
 */
package chat.meme.inke.profile.pretty;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class BigWebPActivity_ViewBinding implements Unbinder {
  private BigWebPActivity target;

  private View closeView;

  @UiThread
  public BigWebPActivity_ViewBinding(BigWebPActivity target, View source) {
    this.target = target;

    // Each lookup is required, so the layout chosen in onCreate must contain these ids; textBgView
    // is not bound here.
    target.webpShowView = Utils.findRequiredViewAsType(source, R.id.webp_show_view, "field 'webpShowView'", MeMeDraweeView.class);
    target.webpLoadingView = Utils.findRequiredViewAsType(source, R.id.webp_loading_view, "field 'webpLoadingView'", ProgressBar.class);
    target.exclusiveView = Utils.findRequiredView(source, R.id.item_pretty_enter_act, "field 'exclusiveView'");
    View view;
    view = Utils.findRequiredView(source, R.id.webp_close_view, "method 'onClickCloseWebp'");
    // Kept so unbind can detach the click listener.
    closeView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View v) {
        target.onClickCloseWebp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BigWebPActivity target = this.target;
    // A second unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webpShowView = null;
    target.webpLoadingView = null;
    target.exclusiveView = null;

    closeView.setOnClickListener(null);
    closeView = null;
  }
}
