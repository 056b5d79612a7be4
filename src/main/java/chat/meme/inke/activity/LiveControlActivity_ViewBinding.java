/*
 * Binds LiveControlActivity's view fields to views in a source layout by resource id, and clears
 * them again. The constructor fills the five fields with required lookups, which fail when an id
 * is missing or the view has the wrong type. unbind nulls the fields and drops the target, so a
 * second unbind call throws.
 */
package chat.meme.inke.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class LiveControlActivity_ViewBinding implements Unbinder {
    private LiveControlActivity target;

    @UiThread
    public LiveControlActivity_ViewBinding(LiveControlActivity target, View source) {
        this.target = target;

        target.bottom_text = Utils.findRequiredViewAsType(source, R.id.bottom_text, "field 'bottom_text'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.recyclerView = Utils.findRequiredViewAsType(source, R.id.listview, "field 'recyclerView'", RecyclerView.class);
        target.search_empty_state = Utils.findRequiredView(source, R.id.search_empty_state, "field 'search_empty_state'");
        target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_hotfeed, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    }

    @CallSuper
    @Override
    public void unbind() {
        LiveControlActivity target = this.target;
        // target doubles as a bound flag: null means unbind has already run.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.bottom_text = null;
        target.toolbar = null;
        target.recyclerView = null;
        target.search_empty_state = null;
        target.swipeRefreshLayout = null;
    }
}
