/*
 * Binds a rank row holder to its row layout: the constructor finds the required text view by id
 * and stores it on the holder, and unbind drops the holder reference and nulls that field, so each
 * binding can be unbound once.
 */
package chat.meme.inke.operate_activity.room_view.hour_rank;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class HourRankAdapter$RankHolder_ViewBinding implements Unbinder {
  private HourRankAdapter.RankHolder target;

  @UiThread
  public HourRankAdapter$RankHolder_ViewBinding(HourRankAdapter.RankHolder target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the row has no view with this id or the view is not a
    // TextView, so a layout mismatch fails when the holder is created rather than on first use.
    target.textView = Utils.findRequiredViewAsType(source, R.id.view_rtm_left_title_view, "field 'textView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HourRankAdapter.RankHolder target = this.target;
    // The target is nulled just below, so a second unbind reaches this check and throws instead of
    // silently succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textView = null;
  }
}
