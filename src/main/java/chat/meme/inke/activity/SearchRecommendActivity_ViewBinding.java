/*
 * Looks up SearchRecommendActivity's toolbar and list from a root view and assigns them in the
 * constructor, following ButterKnife's generated binding pattern. unbind clears both fields, and a
 * second unbind throws because target is already null.
 */
package chat.meme.inke.activity;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.chika.live.R;

public class SearchRecommendActivity_ViewBinding implements Unbinder {
	private SearchRecommendActivity target;
	
	@UiThread
	public SearchRecommendActivity_ViewBinding(SearchRecommendActivity target, View source) {
		this.target = target;
		
		// Both ids are required; if the layout lacks either one, binding fails.
		target.performersView = Utils.findRequiredViewAsType(source, R.id.recommend_performers, "field 'performersView'", RecyclerView.class);
		target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
	}
	
	@Override
	@CallSuper
	public void unbind() {
		SearchRecommendActivity target = this.target;
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;
		
		target.performersView = null;
		target.toolbar = null;
	}
}
