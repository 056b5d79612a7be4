/*
 * Looks up each of SmallHotFeedViewHolder's nine bound views by id and assigns them to its fields,
 * after the base binding fills the inherited ones. unbind clears these fields and then the base
 * class's. Utils.findRequiredView throws when an id is missing from the layout, so the item layout
 * must contain every one of these ids.
 */
package chat.meme.inke.feedhot.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import chat.meme.inke.cynedor.holder.LiveRoomHolder_ViewBinding;
import chat.meme.inke.cynedor.ui.PreviewFrameLayout;
import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class SmallHotFeedViewHolder_ViewBinding extends LiveRoomHolder_ViewBinding {

    /**
     * Kept so unbind can clear the holder's fields; set to null on unbind, which makes a second
     * unbind throw.
     */
    private SmallHotFeedViewHolder holder;

    @UiThread
    public SmallHotFeedViewHolder_ViewBinding(SmallHotFeedViewHolder target, View source) {
        // The base binding runs first so the inherited LiveRoomHolder fields are set before the
        // subclass fields.
        super(target, source);

        this.holder = target;

        target.mGroupRadioRoomName = Utils.findRequiredViewAsType(source, R.id.tv_group_radio_room_name, "field 'mGroupRadioRoomName'", TextView.class);
        target.mRedPackIconView = Utils.findRequiredViewAsType(source, R.id.iv_red_pack_tag, "field 'mRedPackIconView'", MeMeDraweeView.class);

        target.borderVIew = Utils.findRequiredViewAsType(source, R.id.bg_border_view, "field 'borderVIew'", MeMeDraweeView.class);
        target.borderNickView = Utils.findRequiredViewAsType(source, R.id.border_nickname_view, "field 'borderNickView'", TextView.class);

        target.mAudienceView = Utils.findRequiredView(source, R.id.audience_layout, "field 'mAudienceView'");
        target.mAudienceNumView = Utils.findRequiredViewAsType(source, R.id.audience_num, "field 'mAudienceNumView'", TextView.class);

        target.mMaskView = Utils.findRequiredView(source, R.id.bottom_mask_view, "field 'mMaskView'");
        target.mLabelView = Utils.findRequiredViewAsType(source, R.id.item_hot_label_iv, "field 'mLabelView'", MeMeDraweeView.class);
        target.mPreviewRoot = Utils.findRequiredViewAsType(source, R.id.feed_item_preview_root, "field 'mPreviewRoot'", PreviewFrameLayout.class);

    }

    /**
     * Clears this class's fields before calling super.unbind, the reverse of the constructor's
     * order.
     */
    @Override
    public void unbind() {
        SmallHotFeedViewHolder target = this.holder;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.holder = null;

        target.mGroupRadioRoomName = null;
        target.mRedPackIconView = null;

        target.borderVIew = null;
        target.borderNickView = null;

        target.mAudienceView = null;
        target.mAudienceNumView = null;

        target.mMaskView = null;
        target.mLabelView = null;
        target.mPreviewRoot = null;

        super.unbind();
    }
}
