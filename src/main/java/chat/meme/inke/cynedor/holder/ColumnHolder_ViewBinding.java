/*
 * View binding for ColumnHolder in the ButterKnife pattern. The parent binding runs first for
 * inherited views. Then each ColumnHolder view is looked up by id, and the required lookups throw
 * if a view is missing or of the wrong type. unbind nulls the same fields, clears the parent's
 * fields and throws on a second call.
 */
package chat.meme.inke.cynedor.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;

import chat.meme.inke.cynedor.ui.PreviewFrameLayout;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.Utils;

public class ColumnHolder_ViewBinding extends LiveRoomHolder_ViewBinding {
    /**
     * Cleared to null in unbind, which is how a repeated unbind is detected.
     */
    private ColumnHolder target10;

    @UiThread
    public ColumnHolder_ViewBinding(ColumnHolder target10, View source) {
        // The parent binds the inherited views before this class sets its own fields.
        super(target10, source);
        this.target10 = target10;

        target10.mBgView = Utils.findRequiredViewAsType(source, R.id.item_hot_bg_iv, "field 'mBgView'", MeMeDraweeView.class);
        target10.mContentView = Utils.findRequiredViewAsType(source, R.id.item_hot_content_tv, "field 'mContentView'", TextView.class);
        target10.mGroupRadioRoomName = Utils.findRequiredViewAsType(source, R.id.tv_group_radio_room_name, "field 'mGroupRadioRoomName'", TextView.class);
        target10.topRightTagIv = Utils.findRequiredViewAsType(source, R.id.iv_pk_tag, "field 'topRightTagIv'", ImageView.class);
        target10.mRedPackIconView = Utils.findRequiredViewAsType(source, R.id.iv_red_pack_tag, "field 'mRedPackIconView'", MeMeDraweeView.class);
        target10.mAudienceNumView = Utils.findRequiredViewAsType(source, R.id.audience_num, "field 'mAudienceNumView'",
                TextView.class);
        // Untyped lookups are used for fields declared as plain View, so no cast check is needed.
        target10.mAudienceLayout = Utils.findRequiredView(source, R.id.audience_layout, "field 'mAudienceLayout'");
        target10.mPreviewRoot = Utils.findRequiredViewAsType(source, R.id.item_hot_preview_root, "field 'mPreviewRoot'", PreviewFrameLayout.class);
        target10.borderVIew = Utils.findRequiredViewAsType(source, R.id.bg_border_view, "field 'borderVIew'", MeMeDraweeView.class);
        target10.borderNickView = Utils.findRequiredViewAsType(source, R.id.border_nickname_view, "field 'borderNickView'", TextView.class);
        target10.mFeedMask = Utils.findRequiredView(source, R.id.item_hot_mask, "field 'mFeedMask'");
        target10.paidLogo = Utils.findRequiredView(source, R.id.paid_cover_logo, "field 'paidLogo'");
    }

    @Override
    public void unbind() {
        ColumnHolder target10 = this.target10;
        // Calling unbind a second time fails fast instead of doing nothing.
        if (target10 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        this.target10 = null;
        target10.mBgView = null;
        target10.mContentView = null;
        target10.mGroupRadioRoomName = null;
        target10.topRightTagIv = null;
        target10.mRedPackIconView = null;
        target10.mAudienceNumView = null;
        target10.mAudienceLayout = null;
        target10.mPreviewRoot = null;
        target10.borderVIew = null;
        target10.borderNickView = null;
        target10.mFeedMask = null;
        target10.paidLogo = null;

        // The parent's fields are cleared after this class's own fields.
        super.unbind();
    }
}
