/*
 * Binds the detail screen's title bar, title text, background, seat view and list to the
 * activity's fields, and routes taps on the back button to onClickBack. titleBarView and seatView
 * are looked up as plain views, and the others are cast to their declared types. unbind sets every
 * field to null, detaches the back listener and throws if it runs twice.
 */
package chat.meme.inke.svip;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chika.live.R;

public class SVipDetailActivity_ViewBinding implements Unbinder {
  private SVipDetailActivity target;

  /**
   * Kept only so that unbind can remove its click listener.
   */
  private View viewBack;

  @UiThread
  public SVipDetailActivity_ViewBinding(final SVipDetailActivity target, View source) {
    this.target = target;

    View view;
    target.titleBarView = Utils.findRequiredView(source, R.id.svip_top_background_iv, "field 'titleBarView'");
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.svip_title_vip_tv, "field 'titleTv'", TextView.class);
    target.backgroundView = Utils.findRequiredViewAsType(source, R.id.svip_bottom_background_view, "field 'backgroundView'", ImageView.class);
    target.seatView = Utils.findRequiredView(source, R.id.svip_detail_seat_view, "field 'seatView'");
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.svip_recycler_view, "field 'recyclerView'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.svip_back_ib, "method 'onClickBack'");
    viewBack = view;
    // The debouncing listener ignores taps that arrive after the first one until it re-enables
    // itself on a later pass of the main thread.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SVipDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.titleBarView = null;
    target.titleTv = null;
    target.backgroundView = null;
    target.seatView = null;
    target.recyclerView = null;

    viewBack.setOnClickListener(null);
    viewBack = null;
  }
}
