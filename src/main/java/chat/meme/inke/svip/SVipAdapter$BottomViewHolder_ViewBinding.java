/*
 * Binds the bottom row of the benefit list: it finds the required help text view, stores it in the
 * holder's helpTv and sends taps on it to the holder's onClickHelp. The view is kept in viewHelp
 * so that unbind can detach the listener later.
 */
package chat.meme.inke.svip;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chika.live.R;

public class SVipAdapter$BottomViewHolder_ViewBinding implements Unbinder {
  private SVipAdapter.BottomViewHolder target;

  private View viewHelp;

  @UiThread
  public SVipAdapter$BottomViewHolder_ViewBinding(final SVipAdapter.BottomViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout lacks this id, and the description names both the
    // field and the method for that error.
    view = Utils.findRequiredView(source, R.id.item_bottom_svip_help_tv, "field 'helpTv' and method 'onClickHelp'");
    target.helpTv = Utils.castView(view, R.id.item_bottom_svip_help_tv, "field 'helpTv'", TextView.class);
    viewHelp = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHelp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SVipAdapter.BottomViewHolder target = this.target;
    // Because target is set to null on the first call, a second unbind throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.helpTv = null;

    viewHelp.setOnClickListener(null);
    viewHelp = null;
  }
}
