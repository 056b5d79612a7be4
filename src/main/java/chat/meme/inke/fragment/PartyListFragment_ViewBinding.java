/*
 * Connects PartyListFragment's three view fields to views found by id in the inflated layout, and
 * clears them again. Utils.findRequiredViewAsType throws if a view is missing or has the wrong
 * type. unbind nulls the fields and drops the target, so a second call throws
 * IllegalStateException.
 */
package chat.meme.inke.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import butterknife.internal.Utils;

public class PartyListFragment_ViewBinding implements Unbinder {
  private PartyListFragment target;

  @UiThread
  public PartyListFragment_ViewBinding(PartyListFragment target, View source) {
    this.target = target;

    target.swipeRefresher = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'swipeRefresher'", SmartRefreshLayout.class);
    target.loadableLatestFeedView = Utils.findRequiredViewAsType(source, R.id.chartLastView, "field 'loadableLatestFeedView'", RecyclerView.class);
    target.emptyLayout = Utils.findRequiredViewAsType(source, R.id.emptyLayout, "field 'emptyLayout'", LinearLayout.class);
  }

  @CallSuper
  @Override
  public void unbind() {
    PartyListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.swipeRefresher = null;
    target.loadableLatestFeedView = null;
    target.emptyLayout = null;
  }
}
