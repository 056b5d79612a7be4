/*
 * Binds SearchActivity's views and click handlers from a root view, following ButterKnife's
 * generated binding pattern. The constructor looks up each required view, assigns it to the
 * matching activity field, and wires the cancel, show-more and refresh clicks. unbind reverses all
 * of this. The three clickable views are kept in fields so unbind can detach their listeners.
 */
package chat.meme.inke.activity;

import android.view.View;
import android.widget.EditText;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chika.live.R;

public class SearchActivity_ViewBinding implements Unbinder {
	private SearchActivity target;
	
	private View viewSearchCancel;
	
	private View viewRefreshPage;
	
	private View viewShowMore;
	
	@UiThread
	public SearchActivity_ViewBinding(final SearchActivity target, View source) {
		this.target = target;
		
		View view;
		// findRequiredView fails when an id is missing from the inflated layout, so every id
		// looked up here must exist in activity_search.
		target.recyclerView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'recyclerView'", RecyclerView.class);
		target.search_empty_state = Utils.findRequiredView(source, R.id.search_empty_state, "field 'search_empty_state'");
		target.progress_bar = Utils.findRequiredView(source, R.id.progress_bar, "field 'progress_bar'");
		target.et_search = Utils.findRequiredViewAsType(source, R.id.search_et, "field 'et_search'", EditText.class);
		target.recommend_performers = Utils.findRequiredView(source, R.id.recommend_performers, "field 'recommend_performers'");
		target.recommend_recyclerview = Utils.findRequiredViewAsType(source, R.id.recommend_recyclerview, "field 'recommend_recyclerview'", RecyclerView.class);
		view = Utils.findRequiredView(source, R.id.search_cancel, "method 'clickClose'");
		viewSearchCancel = view;
		// The debouncing listener forwards a click to the activity's annotated method and ignores
		// rapid repeat clicks.
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.clickClose();
			}
		});
		view = Utils.findRequiredView(source, R.id.tv_show_more_msg, "method 'showMore'");
		viewShowMore = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.showMore();
			}
		});
		view = Utils.findRequiredView(source, R.id.refresh_page, "method 'refreshPage'");
		viewRefreshPage = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public void doClick(View p0) {
				target.refreshPage();
			}
		});
	}
	
	@Override
	@CallSuper
	public void unbind() {
		SearchActivity target = this.target;
		// A second unbind throws, because the first one clears target.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		
		target.recyclerView = null;
		target.search_empty_state = null;
		target.progress_bar = null;
		target.et_search = null;
		target.recommend_performers = null;
		target.recommend_recyclerview = null;
		
		// Listeners are removed so the views stop referencing the activity.
		viewSearchCancel.setOnClickListener(null);
		viewSearchCancel = null;
		viewShowMore.setOnClickListener(null);
		viewShowMore = null;
		viewRefreshPage.setOnClickListener(null);
		viewRefreshPage = null;
	}
}
