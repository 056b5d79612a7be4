/*
 * Connects LiveFilterFragment's annotated view fields to the views in its layout and releases them
 * again. The constructor looks up each id and fails if a view is missing or of the wrong type.
 * unbind nulls the fields and may be called only once.
 */
package chat.meme.inke.home.main.filter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import chat.meme.infrastructure.ui.BaseFragment_ViewBinding;

import com.chika.live.R;

public class LiveFilterFragment_ViewBinding extends BaseFragment_ViewBinding {
    private LiveFilterFragment target;

    @UiThread
    public LiveFilterFragment_ViewBinding(LiveFilterFragment target, View source) {
        super(target, source);
        this.target = target;

        target.filterTagsRv = Utils.findRequiredViewAsType(source, R.id.filter_tags_rv, "field 'filterTagsRv'", RecyclerView.class);
        target.emptyIcon = Utils.findRequiredViewAsType(source, R.id.filter_empty_icon, "field 'emptyIcon'", ImageView.class);
        target.emptyTv = Utils.findRequiredViewAsType(source, R.id.filter_empty_tv, "field 'emptyTv'", TextView.class);
    }

    @Override
    public void unbind() {
        LiveFilterFragment target = this.target;
        // A second unbind throws, because the first one cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.filterTagsRv = null;
        target.emptyIcon = null;
        target.emptyTv = null;

        // This fragment's fields are cleared before the base class releases its own bindings.
        super.unbind();
    }
}
