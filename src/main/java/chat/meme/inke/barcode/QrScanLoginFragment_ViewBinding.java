/*
 * Adds click wiring for the confirm and cancel buttons on top of the base fragment binding. The
 * base constructor runs first. unbind removes this layer's listeners, then calls the base unbind
 * last.
 */
package chat.meme.inke.barcode;

import android.view.View;

import androidx.annotation.UiThread;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

import com.chika.live.R;

public class QrScanLoginFragment_ViewBinding extends BaseFragment_ViewBinding {
  /**
   * Kept separately from whatever the base binding holds; null after unbind.
   */
  private QrScanLoginFragment target;

  private View confirmLoginView;

  private View cancelLoginView;
  @UiThread
  public QrScanLoginFragment_ViewBinding(final QrScanLoginFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.confirm_login, "method 'onConfirmLoginClick'");
    confirmLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onConfirmLoginClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.cancel_login, "method 'onCancelLoginClick'");
    cancelLoginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onCancelLoginClick();
      }
    });
  }

  @Override
  public void unbind() {
    // A second unbind throws here, before the base unbind is reached.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;


    confirmLoginView.setOnClickListener(null);
    confirmLoginView = null;

    cancelLoginView.setOnClickListener(null);
    cancelLoginView = null;

    // Base cleanup runs after this class's own, reversing the order of construction.
    super.unbind();
  }
}
