/*
 * Assigns the recommend holder's eight views by id from the item view. Every lookup is required,
 * so a missing view fails when binding rather than later. unbind sets every field back to null and
 * refuses a second call with IllegalStateException.
 */
package chat.meme.inke.cynedor.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import butterknife.internal.Utils;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

public class RecommendHolder_ViewBinding implements Unbinder {
  private RecommendHolder target;

  @UiThread
  public RecommendHolder_ViewBinding(RecommendHolder target, View source) {
    this.target = target;

    // Each required lookup throws when the id is absent or the view has a different type, and the
    // message names the field.
    target.mCoverView = Utils.findRequiredViewAsType(source, R.id.item_hot_recommend_iv, "field 'mCoverView'", MeMeDraweeView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, R.id.item_hot_recommend_tv, "field 'mNameView'", TextView.class);
    target.mPKView = Utils.findRequiredViewAsType(source, R.id.iv_pk_tag, "field 'mPKView'", ImageView.class);
    target.mLabelView = Utils.findRequiredViewAsType(source, R.id.iv_label_view, "field 'mLabelView'", MeMeDraweeView.class);
    target.mLockIv = Utils.findRequiredViewAsType(source, R.id.iv_lock_tag, "field 'mLockIv'", ImageView.class);
    target.rootView = Utils.findRequiredView(source, R.id.item_hot_recommend_root_view, "field 'rootView'");
    target.mFeedMask = Utils.findRequiredView(source, R.id.feed_mask, "field 'mFeedMask'");
    target.mPaidLogo = Utils.findRequiredView(source, R.id.paid_cover_logo, "field 'mPaidLogo'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RecommendHolder target = this.target;
    // The target is dropped first, so any later unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCoverView = null;
    target.mNameView = null;
    target.mPKView = null;
    target.mLabelView = null;
    target.mLockIv = null;
    target.rootView = null;
    target.mFeedMask = null;
    target.mPaidLogo = null;
  }
}
