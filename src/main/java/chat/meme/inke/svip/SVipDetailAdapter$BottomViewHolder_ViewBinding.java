/*
 * Binds a bottom-row view holder to its inflated layout with ButterKnife. The constructor looks up
 * the help text view, stores it in the holder and sends its taps to the holder's help handler.
 * unbind later clears both the field and the listener. The constructor must run before unbind, and
 * unbind may run only once.
 */
package chat.meme.inke.svip;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SVipDetailAdapter$BottomViewHolder_ViewBinding implements Unbinder {
  private SVipDetailAdapter.BottomViewHolder target;

  private View helpView;

  @UiThread
  public SVipDetailAdapter$BottomViewHolder_ViewBinding(final SVipDetailAdapter.BottomViewHolder target,
      View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout; the text names the field and
    // method for that error.
    view = Utils.findRequiredView(source, R.id.item_bottom_svip_help_tv, "field 'helpTv' and method 'onClickHelp'");
    target.helpTv = Utils.castView(view, R.id.item_bottom_svip_help_tv, "field 'helpTv'", TextView.class);
    helpView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClickHelp();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SVipDetailAdapter.BottomViewHolder target = this.target;
    // A second call finds the target already nulled and fails here instead of clearing views
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.helpTv = null;

    helpView.setOnClickListener(null);
    helpView = null;
  }
}
