/*
 * ButterKnife view binding for the bind-phone dialog. It finds the close icon and the bind text,
 * casts each to its AppCompat type and gives each a debounced click. The close click calls
 * onCloseClick and the bind click calls goBindActivity. unbind nulls the dialog's fields and
 * removes both listeners.
 */
package chat.meme.inke.bind;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chika.live.R;

public class BindPhoneDialog_ViewBinding implements Unbinder {
  private BindPhoneDialog target;

  private View closeView;

  private View goBindView;

  @UiThread
  public BindPhoneDialog_ViewBinding(BindPhoneDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.dialog_bind_close, "field 'dialogBindClose' and method 'onCloseClick'");
    // castView throws an exception naming the field if the view is not the expected type.
    target.dialogBindClose = Utils.castView(view, R.id.dialog_bind_close, "field 'dialogBindClose'", AppCompatImageView.class);
    // The raw view is kept here so unbind can detach its listener after the dialog's field is
    // nulled.
    closeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCloseClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.dialog_bind_tv, "field 'goBindTv' and method 'goBindActivity'");
    target.goBindTv = Utils.castView(view, R.id.dialog_bind_tv, "field 'goBindTv'", AppCompatTextView.class);
    goBindView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.goBindActivity();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BindPhoneDialog target = this.target;
    // target is nulled on the first call, so a repeated unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.dialogBindClose = null;
    target.goBindTv = null;

    // Removes each listener before dropping the reference, so a later click cannot reach the
    // dialog.
    closeView.setOnClickListener(null);
    closeView = null;
    goBindView.setOnClickListener(null);
    goBindView = null;
  }
}
