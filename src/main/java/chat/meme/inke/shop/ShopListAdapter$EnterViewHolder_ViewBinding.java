/*
 * Looks up the six views of a shop entry row by resource id and stores them in the holder's fields
 * when constructed, then nulls those same fields on unbind. Butterknife's required lookup throws
 * an exception naming the field if a view is absent or has another type, so the layout must
 * contain every id listed with a matching view class.
 */
package chat.meme.inke.shop;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;

import butterknife.internal.Utils;

public class ShopListAdapter$EnterViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being bound; unbind sets it to null, which marks the bindings as cleared.
     */
    private ShopListAdapter.EnterViewHolder target;

    @UiThread
    public ShopListAdapter$EnterViewHolder_ViewBinding(ShopListAdapter.EnterViewHolder target,
                                                       View source) {

        this.target = target;

        target.picBackView = Utils.findRequiredViewAsType(source, R.id.item_pretty_pic_back_view, "field 'picBackView'", ImageView.class);
        target.labelView = Utils.findRequiredViewAsType(source, R.id.item_pretty_label_view, "field 'labelView'", TextView.class);
        target.titleView = Utils.findRequiredViewAsType(source, R.id.item_pretty_title_view, "field 'titleView'", TextView.class);
        target.timeView = Utils.findRequiredViewAsType(source, R.id.item_pretty_time_view, "field 'timeView'", TextView.class);
        target.useView = Utils.findRequiredViewAsType(source, R.id.item_pretty_use_view, "field 'useView'", TextView.class);
        target.typeContainer = Utils.findRequiredViewAsType(source, R.id.word_container, "field 'typeContainer'", FrameLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ShopListAdapter.EnterViewHolder target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.picBackView = null;
        target.labelView = null;
        target.titleView = null;
        target.timeView = null;
        target.useView = null;
        target.typeContainer = null;
    }
}
