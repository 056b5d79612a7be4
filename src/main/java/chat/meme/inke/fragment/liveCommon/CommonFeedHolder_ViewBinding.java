/*
 * Looks up each view of CommonFeedHolder by id and assigns it to the holder's field, after the
 * base binding has handled the inherited views. unbind clears those fields again.
 */
package chat.meme.inke.fragment.liveCommon;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.internal.Utils;

import chat.meme.inke.cynedor.holder.LiveRoomHolder_ViewBinding;
import chat.meme.inke.cynedor.ui.PreviewFrameLayout;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class CommonFeedHolder_ViewBinding extends LiveRoomHolder_ViewBinding {
    private CommonFeedHolder holder;

    @UiThread
    public CommonFeedHolder_ViewBinding(CommonFeedHolder holder, View view) {
        // The base binding runs first, so inherited views are set before this class's own lookups.
        super(holder, view);
        this.holder = holder;
        // A required lookup throws when the id is missing or the view has the wrong type, and the
        // quoted field name appears in the error message.
        holder.constraintLayout = Utils.findRequiredViewAsType(view, R.id.constraint_root, "field 'constraintLayout'", ConstraintLayout.class);
        holder.mPreviewRoot = Utils.findRequiredViewAsType(view, R.id.feed_item_preview_root, "field 'mPreviewRoot'", PreviewFrameLayout.class);
        holder.mAudienceNumView = Utils.findRequiredViewAsType(view, R.id.audience_num, "field 'mAudienceNumView'", TextView.class);
        holder.audienceIconView = Utils.findRequiredViewAsType(view, R.id.fire_anim, "field 'audienceIconView'", ImageView.class);
        // Only this view is optional: a layout without that id leaves mLargeTv null, which is why
        // the holder null-checks it.
        holder.mLargeTv = Utils.findOptionalViewAsType(view, R.id.item_hot_content_tv, "field 'mLargeTv'", TextView.class);
        holder.mSmallTv = Utils.findRequiredViewAsType(view, R.id.tv_group_radio_room_name, "field 'mSmallTv'", TextView.class);
        holder.mMedalView = Utils.findRequiredViewAsType(view, R.id.head_medal_view, "field 'mMedalView'", MeMeDraweeView.class);
        holder.borderVIew = Utils.findRequiredViewAsType(view, R.id.bg_border_view, "field 'borderVIew'", MeMeDraweeView.class);
        holder.borderNickView = Utils.findRequiredViewAsType(view, R.id.border_nickname_view, "field 'borderNickView'", TextView.class);
    }

    @Override
    public void unbind() {
        CommonFeedHolder holder = this.holder;
        // The holder reference is the marker for a live binding, so a second unbind throws instead
        // of clearing twice.
        if (holder == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.holder = null;
            holder.constraintLayout =  null;
            holder.mPreviewRoot =  null;
            holder.mAudienceNumView =  null;
            holder.audienceIconView =  null;
            holder.mLargeTv =  null;
            holder.mSmallTv =  null;
            holder.mMedalView =  null;
            holder.borderVIew =  null;
            holder.borderNickView =  null;
            // This class's fields are cleared before the base binding clears its own.
            super.unbind();
        }
    }
}
