/*
 * Binds PromotionHelper's close button, web view and progress bar from an inflated view and routes
 * close-button clicks through ClickGuard to onClose(); unbind() reverses all of it.
 */
package chat.meme.inke.utils;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

import butterknife.Unbinder;

import chat.meme.inke.web.MemeWebView;

import com.chika.live.R;

public class PromotionHelper_ViewBinding implements Unbinder {
  private PromotionHelper target;

  private View closeButtonView;

  @UiThread
  public PromotionHelper_ViewBinding(final PromotionHelper target, View source) {
    this.target = target;

    View view;
    // Each lookup fails when the view is missing, so layouts must supply all three ids.
    view = Utils.findRequiredView(source, R.id.btn_close_promotion, "field 'closeButton' and method 'onClose'");
    target.closeButton = Utils.castView(view, R.id.btn_close_promotion, "field 'closeButton'", ImageView.class);
    closeButtonView = view;
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View clicked) {
        target.onClose(clicked);
      }
    });
    target.webViewWrapper = Utils.findRequiredViewAsType(source, R.id.web_view_promotion, "field 'webViewWrapper'", MemeWebView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress_bar, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PromotionHelper target = this.target;
    // A second unbind() throws because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.closeButton = null;
    target.webViewWrapper = null;
    target.progressBar = null;

    // The click listener is removed too, so the button no longer references the helper.
    closeButtonView.setOnClickListener(null);
    closeButtonView = null;
  }
}
