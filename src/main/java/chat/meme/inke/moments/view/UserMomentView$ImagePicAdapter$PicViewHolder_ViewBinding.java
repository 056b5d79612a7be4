/*
 * Binds the eight view fields of a picture cell holder from its inflated layout, and clears them
 * again on unbind. The constructor finds each id under the given source view and checks the view
 * class where one is named. unbind nulls every field and drops the holder reference.
 */
package chat.meme.inke.moments.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;

import com.chika.live.R;
import com.fenvonor.meme.common.image.MeMeDraweeView;

import butterknife.internal.Utils;

public class UserMomentView$ImagePicAdapter$PicViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields get filled. It becomes null after unbind, which makes any further unbind
   * throw.
   */
  private UserMomentView.ImagePicAdapter.PicViewHolder target;

  @UiThread
  public UserMomentView$ImagePicAdapter$PicViewHolder_ViewBinding(
      UserMomentView.ImagePicAdapter.PicViewHolder target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of the wrong class fails at bind time, and
    // the message names the field.
    target.picView = Utils.findRequiredViewAsType(source, R.id.item_moments_pic_view, "field 'picView'", MeMeDraweeView.class);
    target.loadingBgView = Utils.findRequiredViewAsType(source, R.id.item_moments_loading_background_view, "field 'loadingBgView'", ImageView.class);
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.item_moments_loading_view, "field 'loadingView'", ProgressBar.class);
    target.leftTipsView = Utils.findRequiredViewAsType(source, R.id.item_moments_left_tips_vie, "field 'leftTipsView'", TextView.class);
    target.payCoinView = Utils.findRequiredView(source, R.id.item_moments_pay_tips_view, "field 'payCoinView'");
    target.payCoinTv = Utils.findRequiredViewAsType(source, R.id.item_coin_view, "field 'payCoinTv'", TextView.class);
    target.mDynamicPicCoin = Utils.findRequiredViewAsType(source, R.id.dynamic_pic_coin_migrate, "field 'mDynamicPicCoin'", ImageView.class);
    target.mVideoTag = Utils.findRequiredView(source, R.id.item_moments_pic_view_video_tag, "field 'mVideoTag'");
  }

  @Override
  @CallSuper
  public void unbind() {
    UserMomentView.ImagePicAdapter.PicViewHolder target = this.target;
    // A second unbind reaches this null check and throws rather than passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.picView = null;
    target.loadingBgView = null;
    target.loadingView = null;
    target.leftTipsView = null;
    target.payCoinView = null;
    target.payCoinTv = null;
    target.mDynamicPicCoin = null;
    target.mVideoTag = null;
  }
}
