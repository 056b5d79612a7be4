/*
 * Binds YTSearchFragment's annotated fields and click methods to views found in the inflated root,
 * and later undoes that. The constructor looks up each view by id and casts it to the field's
 * type. For the four clickable views it installs a DebouncingOnClickListener that calls the
 * matching fragment method, and keeps those views so unbind can remove the listeners. unbind
 * clears every bound field and listener reference; a second call throws IllegalStateException.
 */
package chat.meme.inke.live.youtube.search;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;

import chat.meme.inke.view.flow.TagFlowLayout;

import com.chika.live.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class YTSearchFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind uses null here to detect a repeated call.
   */
  private YTSearchFragment target;

  /**
   * Kept only so unbind can remove the click listener; the fragment's own field is cleared
   * separately.
   */
  private View clearHistoryView;

  private View searchAgainView;

  private View stopSearchView;

  private View cancelSearchView;

  @UiThread
  public YTSearchFragment_ViewBinding(final YTSearchFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is missing from the layout or the view has a
    // different type; the quoted text names the field in that error.
    target.searchEdit = Utils.findRequiredViewAsType(source, R.id.yt_et_search, "field 'searchEdit'", EditText.class);
    // A clickable view is looked up once, then cast for the field and reused for its listener; the
    // description names both the field and the method.
    view = Utils.findRequiredView(source, R.id.search_icon_close, "field 'searchCloseIcon' and method 'stopSearch'");
    target.searchCloseIcon = Utils.castView(view, R.id.search_icon_close, "field 'searchCloseIcon'", ImageView.class);
    stopSearchView = view;
    // DebouncingOnClickListener filters out rapid repeat clicks before doClick forwards to
    // stopSearch.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.stopSearch();
      }
    });
    view = Utils.findRequiredView(source, R.id.yt_cancel_search_tv, "field 'cancelSearchTv' and method 'cancelSearch'");
    target.cancelSearchTv = Utils.castView(view, R.id.yt_cancel_search_tv, "field 'cancelSearchTv'", TextView.class);
    cancelSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.cancelSearch();
      }
    });
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.yt_search_list_refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.searchResultRv = Utils.findRequiredViewAsType(source, R.id.yt_search_list, "field 'searchResultRv'", RecyclerView.class);
    // Fields typed as plain View use findRequiredView with no cast.
    target.emptyLayout = Utils.findRequiredView(source, R.id.yt_search_empty, "field 'emptyLayout'");
    view = Utils.findRequiredView(source, R.id.yt_search_empty_tryagain, "field 'searchAgainTv' and method 'searchAgain'");
    target.searchAgainTv = Utils.castView(view, R.id.yt_search_empty_tryagain, "field 'searchAgainTv'", TextView.class);
    searchAgainView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.searchAgain();
      }
    });
    view = Utils.findRequiredView(source, R.id.yt_search_his_clear, "field 'hisClearTv' and method 'clearHistory'");
    target.hisClearTv = Utils.castView(view, R.id.yt_search_his_clear, "field 'hisClearTv'", ImageView.class);
    clearHistoryView = view;
    // Forwards to clearHistory; the same pattern as the other three clickable views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.clearHistory();
      }
    });
    target.historyLayout = Utils.findRequiredView(source, R.id.yt_search_history, "field 'historyLayout'");
    target.hisFlow = Utils.findRequiredViewAsType(source, R.id.yt_search_history_flow, "field 'hisFlow'", TagFlowLayout.class);
    target.loadingLayout = Utils.findRequiredView(source, R.id.yt_search_loading_layout, "field 'loadingLayout'");
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.yt_search_progress, "field 'loadingView'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Local copy, so the fragment's fields can still be cleared after this.target is set to null.
    YTSearchFragment target = this.target;
    // A second unbind fails here before anything else is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.searchEdit = null;
    target.searchCloseIcon = null;
    target.cancelSearchTv = null;
    target.refreshLayout = null;
    target.searchResultRv = null;
    target.emptyLayout = null;
    target.searchAgainTv = null;
    target.hisClearTv = null;
    target.historyLayout = null;
    target.hisFlow = null;
    target.loadingLayout = null;
    target.loadingView = null;

    // Removing the listeners means these views no longer hold a reference to the fragment through
    // the forwarding lambdas.
    stopSearchView.setOnClickListener(null);
    stopSearchView = null;
    cancelSearchView.setOnClickListener(null);
    cancelSearchView = null;
    searchAgainView.setOnClickListener(null);
    searchAgainView = null;
    clearHistoryView.setOnClickListener(null);
    clearHistoryView = null;
  }
}
