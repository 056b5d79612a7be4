/*
 * Binds NearbyFilterDialog's seek bar and label and wires the confirm view to onSureClick, then
 * undoes both in unbind. The confirm view is kept in a field so unbind can detach its listener;
 * unbind throws if called a second time.
 */
package chat.meme.inke.home.nearby;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;
import com.jaygoo.widget.RangeSeekBar;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class NearbyFilterDialog_ViewBinding implements Unbinder {
  private NearbyFilterDialog target;

  private View sureView;

  @UiThread
  public NearbyFilterDialog_ViewBinding(final NearbyFilterDialog target, View source) {
    this.target = target;

    target.rangeSeekBar = Utils.findRequiredViewAsType(source, R.id.age_range_bar, "field 'rangeSeekBar'", RangeSeekBar.class);
    target.ageRangeText = Utils.findRequiredViewAsType(source, R.id.age_range_text, "field 'ageRangeText'", TextView.class);
    View view;
    view = Utils.findRequiredView(source, R.id.view_sure, "method 'onSureClick'");
    sureView = view;
    // The click reaches onSureClick through ClickGuard's onGuardedClick rather than a plain
    // OnClickListener.
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View view) {
        target.onSureClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    NearbyFilterDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rangeSeekBar = null;
    target.ageRangeText = null;

    // Removing the listener drops the view's reference to the dialog through the anonymous
    // ClickGuard.
    sureView.setOnClickListener(null);
    sureView = null;
  }
}
