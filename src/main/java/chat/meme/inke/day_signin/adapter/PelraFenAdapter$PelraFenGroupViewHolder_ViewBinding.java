/*
 * Attaches each view field of the group-day row holder to its child view, found by id inside the
 * row, and detaches them again. The constructor stores the holder and fills every field through
 * Utils.findRequiredViewAsType, which throws when an id is missing or the view has another type.
 * unbind clears the stored holder first and then nulls the same fields. Calls must go constructor
 * first, then unbind at most once.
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
 * Binds each PelraFenGroupViewHolder field to its view by id. A field added to the holder needs a
 * line here and a null-out in unbind, or it stays null or keeps its view.
 */
public class PelraFenAdapter$PelraFenGroupViewHolder_ViewBinding implements Unbinder {
    /**
     * Holder being filled; unbind sets this to null, which marks the bindings as cleared.
     */
    private PelraFenAdapter.PelraFenGroupViewHolder target;

    @UiThread
    public PelraFenAdapter$PelraFenGroupViewHolder_ViewBinding(PelraFenAdapter.PelraFenGroupViewHolder target, View source) {
        // Stored so unbind can reach the same holder later without being passed it again.
        this.target = target;

        // The quoted string only names the field in the error raised when a lookup fails, so it
        // should match the field it fills.
        target.day_sign_in_item_bgview = Utils.findRequiredViewAsType(source, R.id.day_sign_in_item_bgview, "field 'day_sign_in_item_bgview'", ImageView.class);
        target.day_sign_in_item_shine_bottomview = Utils.findRequiredViewAsType(source, R.id.day_sign_in_item_shine_bottomview, "field 'day_sign_in_item_shine_bottomview'", ImageView.class);
        target.day_sign_in_item_shine_topview = Utils.findRequiredViewAsType(source, R.id.day_sign_in_item_shine_topview, "field 'day_sign_in_item_shine_topview'", ImageView.class);
        target.day_sign_in_item_position_tv = Utils.findRequiredViewAsType(source, R.id.day_sign_in_item_position_tv, "field 'day_sign_in_item_position_tv'", TextView.class);
        target.day_sign_in_item_icon_iv = Utils.findRequiredViewAsType(source, R.id.day_sign_in_item_icon_iv, "field 'day_sign_in_item_icon_iv'", MeMeDraweeView.class);
        target.day_sign_in_item_title_tv = Utils.findRequiredViewAsType(source, R.id.day_sign_in_item_title_tv, "field 'day_sign_in_item_title_tv'", TextView.class);
        target.day_sign_in_item_select_view = Utils.findRequiredViewAsType(source, R.id.day_sign_in_item_select_view, "field 'day_sign_in_item_select_view'", ImageView.class);
        target.day_sign_in_item_sign_view = Utils.findRequiredViewAsType(source, R.id.day_sign_in_item_sign_view, "field 'day_sign_in_item_sign_view'", ImageView.class);
        // These two fields are found under usertask ids rather than day_sign_in ids, so the group
        // layout must contain both.
        target.mRewardNumTv = Utils.findRequiredViewAsType(source, R.id.usertask_signin_num, "field 'mRewardNumTv'", TextView.class);
        target.mGiftIconIv = Utils.findRequiredViewAsType(source, R.id.usertask_gift_icon, "field 'mGiftIconIv'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PelraFenAdapter.PelraFenGroupViewHolder target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the stored holder before the fields is what makes a repeated call hit the check
        // above.
        this.target = null;

        // Dropping each view reference lets the row's views be collected even while the holder
        // object is still referenced.
        target.day_sign_in_item_bgview = null;
        target.day_sign_in_item_shine_bottomview = null;
        target.day_sign_in_item_shine_topview = null;
        target.day_sign_in_item_position_tv = null;
        target.day_sign_in_item_icon_iv = null;
        target.day_sign_in_item_title_tv = null;
        target.day_sign_in_item_select_view = null;
        target.day_sign_in_item_sign_view = null;
        target.mRewardNumTv = null;
        target.mGiftIconIv = null;
    }
}
