/*
 * Binder chained onto BaseFragment_ViewBinding: the parent constructor binds the base fields
 * first, then recyclerView is bound.
 */
package chat.meme.infrastructure.ui;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.internal.Utils;

import com.chika.live.R;

public class BaseListFragment_ViewBinding extends BaseFragment_ViewBinding {
    /**
     * Kept apart from the parent's private target, so each level can detect its own repeated
     * unbind.
     */
    private BaseListFragment target2;

    @UiThread
    public BaseListFragment_ViewBinding(BaseListFragment target2, View source) {
        super(target2, source);

        this.target2 = target2;

        target2.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    }

    @Override
    public void unbind() {
        BaseListFragment target2 = this.target2;
        if (target2 == null) throw new IllegalStateException("Bindings already cleared.");
        this.target2 = null;

        target2.recyclerView = null;

        // This level's field is cleared first, then the parent clears the base fields.
        super.unbind();
    }
}
