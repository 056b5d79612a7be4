/*
 * Attaches the eight view fields of the single-day row holder to the views found by id in its row
 * and detaches them on unbind. Construction fills every field or throws when an id is missing or
 * the view has another type; unbind may then run once, and a second call throws. Unlike the group
 * binding, this one binds a single shine view and a subtitle text instead of two shine views and
 * the reward fields.
 */
package chat.meme.inke.day_signin.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.Utils;

/**
 * Binds each PelraFenViewHolder field to its view by id. Each annotated field needs a line here
 * and in unbind, or it stays null or keeps holding its view.
 */
public class PelraFenAdapter$PelraFenViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled; null once unbind has run.
     */
    private PelraFenAdapter.PelraFenViewHolder target;

    @UiThread
    public PelraFenAdapter$PelraFenViewHolder_ViewBinding(PelraFenAdapter.PelraFenViewHolder target, View source) {
        // Kept so unbind can clear the same holder's fields later.
        this.target = target;

        target.day_sign_in_item_bgview = Utils.findRequiredViewAsType(source, R.id.day_sign_in_item_bgview, "field 'day_sign_in_item_bgview'", ImageView.class);
        // The single-day layout has one shine view; PelraFenViewHolder spins it while today's gift
        // can still be claimed.
        target.day_sign_in_item_shineview = Utils.findRequiredViewAsType(source, R.id.day_sign_in_item_shineview, "field 'day_sign_in_item_shineview'", ImageView.class);
        target.day_sign_in_item_position_tv = Utils.findRequiredViewAsType(source, R.id.day_sign_in_item_position_tv, "field 'day_sign_in_item_position_tv'", TextView.class);
        target.day_sign_in_item_icon_iv = Utils.findRequiredViewAsType(source, R.id.day_sign_in_item_icon_iv, "field 'day_sign_in_item_icon_iv'", MeMeDraweeView.class);
        target.day_sign_in_item_title_tv = Utils.findRequiredViewAsType(source, R.id.day_sign_in_item_title_tv, "field 'day_sign_in_item_title_tv'", TextView.class);
        target.day_sign_in_item_sub_title_tv = Utils.findRequiredViewAsType(source, R.id.day_sign_in_item_sub_title_tv, "field 'day_sign_in_item_sub_title_tv'", TextView.class);
        target.day_sign_in_item_select_view = Utils.findRequiredViewAsType(source, R.id.day_sign_in_item_select_view, "field 'day_sign_in_item_select_view'", ImageView.class);
        target.day_sign_in_item_sign_view = Utils.findRequiredViewAsType(source, R.id.day_sign_in_item_sign_view, "field 'day_sign_in_item_sign_view'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PelraFenAdapter.PelraFenViewHolder target = this.target;
        // Guards against a second unbind, since the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Every field bound above is nulled here, so the row's views are no longer held through
        // this holder.
        target.day_sign_in_item_bgview = null;
        target.day_sign_in_item_shineview = null;
        target.day_sign_in_item_position_tv = null;
        target.day_sign_in_item_icon_iv = null;
        target.day_sign_in_item_title_tv = null;
        target.day_sign_in_item_sub_title_tv = null;
        target.day_sign_in_item_select_view = null;
        target.day_sign_in_item_sign_view = null;
    }
}
