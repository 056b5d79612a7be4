/*
 * Binds the views of a hot feed card onto HotFeedViewHolder and unbinds them, building on the base
 * holder's binding. The constructor lets the superclass bind its fields first, then looks up each
 * required view by id and assigns it to the matching holder field. It wires header_layout through
 * a ClickGuard to onSeeDetailInfo. unbind nulls those fields and drops the header listener, then
 * lets the superclass clear its own fields; it may run only once.
 */
package chat.meme.inke.cynedor.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import chat.meme.inke.cynedor.ui.PreviewFrameLayout;
import chat.meme.inke.view.LevelView;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import app.view2.ClickGuard;
import butterknife.internal.Utils;

public class HotFeedViewHolder_ViewBinding extends LiveRoomHolder_ViewBinding {
  /**
   * The bound holder, cleared by unbind so that a second unbind throws.
   */
  private HotFeedViewHolder target12;

  /**
   * Kept so unbind can remove the click listener it set.
   */
  private View headerLayoutView;

  @UiThread
  public HotFeedViewHolder_ViewBinding(final HotFeedViewHolder target, View source) {
    super(target, source);

    this.target12 = target;

    // Each lookup fails with an error naming the field if the view is missing, and the typed
    // lookups also fail if it has the wrong type.
    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_root, "field 'constraintLayout'", ConstraintLayout.class);
    target.mThumbnailView = Utils.findRequiredViewAsType(source, R.id.thumbnail, "field 'mThumbnailView'", MeMeDraweeView.class);
    target.mProtraitView = Utils.findRequiredViewAsType(source, R.id.header_icon, "field 'mProtraitView'", MeMeDraweeView.class);
    target.mFeedOwnerView = Utils.findRequiredViewAsType(source, R.id.channel_owner, "field 'mFeedOwnerView'", TextView.class);
    target.mFeedLocalView = Utils.findRequiredViewAsType(source, R.id.owner_local, "field 'mFeedLocalView'", TextView.class);
    target.mAudienceNumView = Utils.findRequiredViewAsType(source, R.id.audience_num, "field 'mAudienceNumView'", TextView.class);
    target.mHightTitleView = Utils.findRequiredViewAsType(source, R.id.highlight_title, "field 'mHightTitleView'", TextView.class);
    target.mMedalView = Utils.findRequiredViewAsType(source, R.id.head_medal_view, "field 'mMedalView'", MeMeDraweeView.class);
    target.mCastLevelView = Utils.findRequiredViewAsType(source, R.id.streamer_level_panel, "field 'mCastLevelView'", LevelView.class);
    target.iv_pk_tag = Utils.findRequiredViewAsType(source, R.id.iv_pk_tag, "field 'iv_pk_tag'", ImageView.class);
    target.mPreviewRoot = Utils.findRequiredViewAsType(source, R.id.feed_item_preview_root, "field 'mPreviewRoot'", PreviewFrameLayout.class);
    target.mBorderView = Utils.findRequiredViewAsType(source, R.id.bg_border_view, "field 'mBorderView'", MeMeDraweeView.class);
    target.borderNickView = Utils.findRequiredViewAsType(source, R.id.border_nickname_view, "field 'borderNickView'", TextView.class);
    target.mLockIv = Utils.findRequiredView(source, R.id.iv_lock_tag, "field 'mLockIv'");
    target.bgPanel = Utils.findRequiredView(source, R.id.item_hot_bg_iv_panel, "field 'bgPanel'");
    target.mFeedMask = Utils.findRequiredView(source, R.id.feed_bottom_mask_view, "field 'mFeedMask'");
    target.mInfoPanel = Utils.findRequiredView(source, R.id.info_panel, "field 'mInfoPanel'");
    target.mLocationRoot = Utils.findRequiredView(source, R.id.local_container_view, "field 'mLocationRoot'");
    target.mAdContainer = Utils.findRequiredView(source, R.id.ad_container, "field 'mAdContainer'");
    target.mAudienceLayout = Utils.findRequiredView(source, R.id.audience_layout, "field 'mAudienceLayout'");
    target.mAudienceLayoutBg = Utils.findRequiredView(source, R.id.audience_layout_bg, "field 'mAudienceLayoutBg'");
    target.paidLogo = Utils.findRequiredView(source, R.id.paid_cover_logo, "field 'paidLogo'");
    target.redPackView = Utils.findRequiredViewAsType(source, R.id.iv_red_pack_tag, "field 'redPackView'", MeMeDraweeView.class);
    // The description names the method, so a missing header_layout reports which handler needed
    // it.
    View view = Utils.findRequiredView(source, R.id.header_layout, "method 'onSeeDetailInfo'");
    headerLayoutView = view;
    // Taps reach the holder only through ClickGuard's onGuardedClick.
    view.setOnClickListener(new ClickGuard() {
      @Override
      public void onGuardedClick(View p0) {
        target.onSeeDetailInfo();
      }
    });
  }

  @Override
  public void unbind() {
    HotFeedViewHolder target = this.target12;
    // A second unbind is rejected rather than nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target12 = null;

    target.constraintLayout = null;
    target.mThumbnailView = null;
    target.mProtraitView = null;
    target.mFeedOwnerView = null;
    target.mFeedLocalView = null;
    target.mAudienceNumView = null;
    target.mHightTitleView = null;
    target.mMedalView = null;
    target.mCastLevelView = null;
    target.iv_pk_tag = null;
    target.mPreviewRoot = null;
    target.mBorderView = null;
    target.borderNickView = null;
    target.mLockIv = null;
    target.bgPanel = null;
    target.mFeedMask = null;
    target.mInfoPanel = null;
    target.mLocationRoot = null;
    target.mAdContainer = null;
    target.mAudienceLayout = null;
    target.mAudienceLayoutBg = null;
    target.paidLogo = null;
    target.redPackView = null;

    // Removing the listener drops the view's reference to the holder through the anonymous
    // ClickGuard.
    headerLayoutView.setOnClickListener(null);
    headerLayoutView = null;

    // The superclass is unbound last, after this class has cleared its own fields.
    super.unbind();
  }
}
