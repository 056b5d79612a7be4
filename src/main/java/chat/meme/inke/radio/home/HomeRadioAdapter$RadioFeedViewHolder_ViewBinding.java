/*
 * Binds the views of one radio feed row to the fields of its holder, and later clears them. The
 * constructor looks up each of the ten views in the inflated row by its id, and fails with the
 * quoted field name when a view is missing or has the wrong type. unbind sets those same fields
 * back to null.
 */
package chat.meme.inke.radio.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.Utils;

public class HomeRadioAdapter$RadioFeedViewHolder_ViewBinding implements Unbinder {
  private HomeRadioAdapter.RadioFeedViewHolder target;

  /**
   * Must run on the UI thread after the row layout has been inflated, because every lookup reads
   * from source. The first six lookups also check the view's class; the last three are kept as
   * plain View.
   */
  @UiThread
  public HomeRadioAdapter$RadioFeedViewHolder_ViewBinding(HomeRadioAdapter.RadioFeedViewHolder target, View source) {
    this.target = target;

    target.constraintLayout = Utils.findRequiredViewAsType(source, R.id.constraint_root, "field 'constraintLayout'", ConstraintLayout.class);
    target.mThumbnailView = Utils.findRequiredViewAsType(source, R.id.item_radio_thumbnail, "field 'mThumbnailView'", MeMeDraweeView.class);
    target.mHighlightTitleView = Utils.findRequiredViewAsType(source, R.id.item_radio_highlight_title, "field 'mHighlightTitleView'", TextView.class);
    target.mLabelView = Utils.findRequiredViewAsType(source, R.id.item_radio_label_view, "field 'mLabelView'", TextView.class);
    target.mNickView = Utils.findRequiredViewAsType(source, R.id.item_radio_nick_title, "field 'mNickView'", TextView.class);
    target.mLiveTimeView = Utils.findRequiredViewAsType(source, R.id.item_radio_time, "field 'mLiveTimeView'", TextView.class);
    target.mLockIv = Utils.findRequiredViewAsType(source, R.id.iv_lock_tag, "field 'mLockIv'", ImageView.class);
    target.mPaidLogo = Utils.findRequiredView(source, R.id.paid_cover_logo, "field 'mPaidLogo'");
    target.mFeedMask = Utils.findRequiredView(source, R.id.feed_mask, "field 'mFeedMask'");
    target.mTimeIv = Utils.findRequiredView(source, R.id.radio_time_iv, "field 'mTimeIv'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Clearing target before nulling the fields makes a second unbind call throw instead of
    // silently repeating the work.
    HomeRadioAdapter.RadioFeedViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.constraintLayout = null;
    target.mThumbnailView = null;
    target.mHighlightTitleView = null;
    target.mLabelView = null;
    target.mNickView = null;
    target.mLiveTimeView = null;
    target.mLockIv = null;
    target.mPaidLogo = null;
    target.mFeedMask = null;
    target.mTimeIv = null;
  }
}
