/*
 * Connects a PortraitBorderAdapter.PortraitBorderViewHolder to its row. The constructor looks up
 * six views by id into the holder's fields: border image, portrait, title, time, toggle and tag.
 * unbind sets those same fields back to null, and calling it twice throws.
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

public class PortraitBorderAdapter$PortraitBorderViewHolder_ViewBinding implements Unbinder {
    private PortraitBorderAdapter.PortraitBorderViewHolder target;

    @UiThread
    public PortraitBorderAdapter$PortraitBorderViewHolder_ViewBinding(
        PortraitBorderAdapter.PortraitBorderViewHolder target, View source) {
        this.target = target;

        // The border image and the portrait both must be MeMeDraweeView. A missing id or a
        // different view class makes the lookup throw, with the quoted field name in the message.
        target.meMeDraweeView = Utils.findRequiredViewAsType(source, R.id.item_pretty_decote_border_view, "field 'meMeDraweeView'", MeMeDraweeView.class);
        target.mPortraitView = Utils.findRequiredViewAsType(source, R.id.item_pretty_decote_portrait_view, "field 'mPortraitView'", MeMeDraweeView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.item_pretty_title_view, "field 'titleView'", TextView.class);
        target.timeView = Utils.findRequiredViewAsType(source, R.id.item_pretty_time_view, "field 'timeView'", TextView.class);
        target.toggleView = Utils.findRequiredViewAsType(source, R.id.item_pretty_toggle, "field 'toggleView'", CustomToggleView.class);
        target.tagTv = Utils.findRequiredViewAsType(source, R.id.item_pretty_tag_tv, "field 'tagTv'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PortraitBorderAdapter.PortraitBorderViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the fields is what makes a later unbind call fail the check
        // above.
        this.target = null;

        // Each field set here is one the constructor filled, so the holder keeps no view from the
        // old row.
        target.meMeDraweeView = null;
        target.mPortraitView = null;
        target.titleView = null;
        target.timeView = null;
        target.toggleView = null;
        target.tagTv = null;
    }
}
