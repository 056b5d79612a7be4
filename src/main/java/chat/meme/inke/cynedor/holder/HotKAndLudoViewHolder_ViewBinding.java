/*
 * Attaches HotKAndLudoViewHolder's annotated fields to views found in the source view, and routes
 * taps on the more icon to onMoreClick through a debouncing listener. unbind clears each field it
 * set and the icon's listener, and throws if called a second time.
 */
package chat.meme.inke.cynedor.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class HotKAndLudoViewHolder_ViewBinding implements Unbinder {
    private HotKAndLudoViewHolder target;

    /**
     * The icon view is kept only so unbind can detach its click listener.
     */
    private View moreClickView;

    @UiThread
    public HotKAndLudoViewHolder_ViewBinding(final HotKAndLudoViewHolder holder, View source) {
        this.target = holder;

        // The required-view lookups fail with an exception naming the field when the layout lacks
        // the id.
        holder.rootView = Utils.findRequiredView(source, R.id.item_hot_k_root_view, "field 'rootView'");
        holder.recommendView = Utils.findRequiredViewAsType(source, R.id.item_hot_recommend_rv, "field 'recommendView'", RecyclerView.class);
        holder.recommendTitleTv = Utils.findRequiredViewAsType(source, R.id.item_hot_k_title_tv, "field 'recommendTitleTv'", TextView.class);

        // The description names both the field and the method so that a lookup failure reports
        // both uses of this view.
        View itemHotMoreIconIv = Utils.findRequiredView(source, R.id.item_hot_more_icon_iv, "field 'recommendMoreIconView' and method 'onMoreClick'");
        holder.recommendMoreIconView = Utils.castView(itemHotMoreIconIv, R.id.item_hot_more_icon_iv, "field 'recommendMoreIconView'", ImageView.class);
        this.moreClickView = itemHotMoreIconIv;
        // The debouncing listener drops rapid repeat taps before they reach onMoreClick.
        itemHotMoreIconIv.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                holder.onMoreClick();
            }
        });

        holder.backgroundView = Utils.findRequiredViewAsType(source, R.id.item_hot_k_background_view, "field 'backgroundView'", MeMeDraweeView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        HotKAndLudoViewHolder holder = this.target;
        // A null target marks bindings as already cleared, so a second unbind throws.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;
        holder.rootView = null;
        holder.recommendView = null;
        holder.recommendTitleTv = null;
        holder.recommendMoreIconView = null;
        holder.backgroundView = null;

        // Clearing the listener stops the icon view from keeping a reference to the holder after
        // unbind.
        moreClickView.setOnClickListener(null);
        moreClickView = null;
    }
}
