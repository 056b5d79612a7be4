/*
 * Connects a PortraitBorderAdapter.LiveBorderViewHolder to its row. The constructor finds the
 * image, title, time and toggle views by id and stores them in the holder, and unbind clears them
 * again. A binding can be unbound only once.
 */
package chat.meme.inke.profile.pretty.ui;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import chat.meme.inke.view.CustomToggleView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class PortraitBorderAdapter$LiveBorderViewHolder_ViewBinding implements Unbinder {
    private PortraitBorderAdapter.LiveBorderViewHolder target;

    @UiThread
    public PortraitBorderAdapter$LiveBorderViewHolder_ViewBinding(PortraitBorderAdapter.LiveBorderViewHolder target,
        View source) {
        this.target = target;

        // Any lookup throws if its id is not in the row or the view has another type. The quoted
        // field name is used in that error message.
        target.meMeDraweeView = Utils.findRequiredViewAsType(source, R.id.item_pretty_decorate_view, "field 'meMeDraweeView'", MeMeDraweeView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.item_pretty_title_view, "field 'titleView'", TextView.class);
        target.timeView = Utils.findRequiredViewAsType(source, R.id.item_pretty_time_view, "field 'timeView'", TextView.class);
        target.customToggle = Utils.findRequiredViewAsType(source, R.id.item_pretty_toggle, "field 'customToggle'", CustomToggleView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PortraitBorderAdapter.LiveBorderViewHolder target = this.target;
        // A second unbind call ends here, because the first call already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Nulling the holder's fields drops its references to the row's views.
        target.meMeDraweeView = null;
        target.titleView = null;
        target.timeView = null;
        target.customToggle = null;
    }
}
